/*
 * Shows the rent receipts of the tenant's selected contract in two ways: a grid of months per
 * year, where months are picked for a bulk download, and a list of the contract's receipt terms,
 * where one tap downloads one receipt. afterViews wires everything. The spinner stores the chosen
 * contract position in BraratorLocataireManager and rebuilds the list with getQuittances. The year
 * buttons change the text of mYear, which is the only record of the shown year, and then call
 * onYearChanged to restyle the grid. Month selections live in MonthListAdapter's per-year store,
 * so they survive year changes and are all sent by downloadMultiReceipts. Downloads are queued
 * with Volley and show a progress dialog, which onEvent closes when a DownloadTaskDone event
 * arrives on the EventBus registered in afterViews and released in onDestroyView.
 */
package fr.brarator.refacto.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.AttachementArrayAdapter;
import fr.brarator.refacto.adapters.DocumentsListAdapter;
import fr.brarator.refacto.adapters.GridAdapter;
import fr.brarator.refacto.adapters.MonthListAdapter;
import fr.brarator.refacto.adapters.SpinAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.DocumentModel;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_documents_receipts)
public class RentReceiptsFragment extends Fragment {

    @ViewById(R.id.documents_receipts_files_list)
    ListView mFilesList;

    @ViewById(R.id.receiptRootView)
    LinearLayout mRootView;
    @ViewById(R.id.documents_receipts_year)
    TextView mYear;
    @ViewById(R.id.documents_receipts_body)
    ScrollView mScrollViewRent;
    @ViewById(R.id.documents_receipts_contrats_spinner)
    Spinner mSpinner;
    DocumentsListAdapter mDocumentsListAdapter;

    @ViewById(R.id.gridview)
    GridView gridView;
    @ViewById(R.id.frame)
    FrameLayout frameYear;
    @ViewById(R.id.documents_receipts_prev_year_btn)
    Button mPrevYearBtn;
    @ViewById(R.id.documents_receipts_next_year_btn)
    Button mNextYearBtn;

    @ViewById(R.id.documents_receipts_download_btn)
    Button mdownloadFromCalendar;
    /**
     * Bound to the same id as mFilesList, so both fields refer to one ListView; the code below
     * works through this one.
     */
    @ViewById(R.id.documents_receipts_files_list)
    ListView mDownloadDocuement;

    /**
     * Set to the current date in afterViews, but getQuittances later overwrites its month and day,
     * so it holds today only until the list is first built. currentYear and currentMonth are read
     * from it before that.
     */
    Calendar calendar;
    ArrayList<String> listRent;
    /**
     * params and terms are rebuilt by each download call and hold the values of the most recent
     * request.
     */
    Map<String, String> params;
    String terms;
    private String[] months;
    /**
     * One-based month, because Calendar.MONTH counts from zero; in March this is 3.
     */
    private int currentMonth;
    private int currentYear;
    private GridAdapter gridAdapter;
    MonthListAdapter.Month month;
    private ProgressDialog mProgressDialog;
    private int bgId;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @AfterViews
    public void afterViews() {

        // Posted so the scroll runs after layout, when the content height is known and FOCUS_DOWN
        // can reach the real bottom.
        mScrollViewRent.post(new Runnable() {
            @Override
            public void run() {
                mScrollViewRent.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_receipts));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made only when the permission is missing and the system says no
            // rationale should be shown; in every other case nothing is asked here.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // The answer goes to the activity's permission callback under
                // Constants.WRITE_EXTERNAL_STORAGE_PERMISSION, not to this fragment.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_EXTERNAL_STORAGE_PERMISSION);
            }
        }

        // The guard prevents a second registration when afterViews runs again for a recreated
        // view. onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Shared by both download paths and dismissed in onEvent; being cancelable, the user can
        // close it before any answer arrives.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.dowload_in_progress));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);


        // Dimmed because the grid opens on the current year. The alpha is only visual; the click
        // handler below enforces the limit.
        mNextYearBtn.setAlpha(0.5f);

        mNextYearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year is read back from the label. If it shows "2023" and currentYear is
                // 2024, the click moves to 2024; a second click computes 2025, fails the check and
                // does nothing.
                int year = Integer.parseInt(mYear.getText().toString()) + 1;

                if (year <= currentYear) {
                    mYear.setText(year + "");
                    mYear.invalidate();
                    onYearChanged(year);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_right);
                    gridView.setAnimation(animation);

                }

            }
        });

        mPrevYearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going back has no limit: each click moves one year earlier, and onYearChanged
                // creates that year's months the first time it is shown.
                int year = Integer.parseInt(mYear.getText().toString()) - 1;

                mYear.setText(year + "");
                mYear.invalidate();
                onYearChanged(year);

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_left);
                gridView.setAnimation(animation);

            }
        });

        months = getResources().getStringArray(R.array.Mob_months);
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        mYear.setText(currentYear + "");
        // Registers a month list for the current year in MonthListAdapter's shared store; the grid
        // and every later lookup read from that store, keyed by year.
        MonthListAdapter.addItems(months, Integer.parseInt(mYear.getText().toString()));

        gridAdapter = new GridAdapter(getContext(), MonthListAdapter.getItems(Integer.parseInt(mYear.getText().toString())));

        gridView.setAdapter(gridAdapter);

        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        // A fixed height in pixels, set through the layout params so the grid does not grow inside
        // the scroll view.
        layoutParams.height = 350;
        gridView.setLayoutParams(layoutParams);


        // Three cases: an enabled, unselected cell becomes selected; a disabled cell (the current
        // or a later month of the current year, disabled by onYearChanged) stays grey; an enabled,
        // selected cell is deselected. The Month is looked up by the shown year and the tapped
        // position, so the selection lands in the store of that year only.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.grid_adapter_textView);
                FrameLayout frame = (FrameLayout) view.findViewById(R.id.frame_grid_adapter);
                Resources res = getResources();
                MonthListAdapter.Month month = MonthListAdapter.getItem(Integer.parseInt(mYear.getText().toString()), position);

                if (month != null) {

                    if (month.isSelected() == false && frame.isEnabled()) {
                        month.select();
                        textView.setTextColor(res.getColor(R.color.color_white));
                        bgId = R.color.color_white;
                        gridAdapter.notifyDataSetChanged();
                        frame.setBackgroundResource(R.drawable.bg_selected_month);
                    } else if (frame.isEnabled() == false) {
                        textView.setTextColor(res.getColor(R.color.color_grey));
                        frame.setBackgroundResource(R.drawable.bg_month);
                    } else {
                        month.deselect();
                        textView.setTextColor(res.getColor(R.color.color_black));
                        bgId = R.color.color_black;
                        frame.setBackgroundResource(R.drawable.bg_month);
                    }
                }

            }
        });

        // Builds the list for the contract position already stored in BraratorLocataireManager,
        // before the spinner is set up.
        getQuittances();

        // Stops the enclosing ScrollView from taking the gesture, so the list can scroll inside
        // it; returning false lets the list handle the touch as usual.
        mDownloadDocuement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        mDownloadDocuement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A request is queued only when online; otherwise a snackbar is shown on the root
                // view and nothing is downloaded.
                if (NetworkUtils.getInstance(getActivity()).isOnline()) {

                    mProgressDialog.show();
                    downloadReceipt(position);

                } else {
                    NetworkUtils.showNetworkSnackBar(mRootView);
                }
            }
        });

        mdownloadFromCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FrameLayout layout = v.getRootView().findViewById(R.id.frame_grid_adapter);

                // A download needs at least one month selected, in any year of the grid.
                boolean selected = false;
                for (List<MonthListAdapter.Month> ms : MonthListAdapter.getItemMap().values())
                    for (MonthListAdapter.Month mo : ms) selected |= mo.isSelected();
                if (selected) {
                    if (NetworkUtils.getInstance(getActivity()).isOnline()) {

                        downloadMultiReceipts();

                    } else {
                        NetworkUtils.showNetworkSnackBar(mRootView);
                    }

                } else {
                    Toast.makeText(getActivity(), "Vous devez sélectionner au moins un mois", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // The chosen position becomes the shared contract position, which getQuittances,
        // downloadReceipt and downloadMultiReceipts all read, so the list and both kinds of
        // download follow the spinner.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {

                BraratorLocataireManager.getInstance().setContractPosition(pos);
                getQuittances();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The spinner gets an adapter only when the tenant and its contracts are present;
        // otherwise it stays empty.
        initSpinner();
        mDocumentsListAdapter = new DocumentsListAdapter(getContext());


        makupView();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in afterViews, so a recreated view can register again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A zero in Constants.customColor means "not set" and falls back to the next option. For the
     * year frame, when both the calendar year color and the all-documents color are 0,
     * folderColorText is used. For the download button, a custom image resource takes priority
     * over all of the colors.
     */
    public void makupView() {

        int appColorActionBtnBg = Constants.customColor.appColorActionBtnBg;
        int folderColorText = Constants.customColor.folderColorText;

        int colorDocAllBg = Constants.customColor.docAllBgColor;

        int colorDocBtnDownloadBg = Constants.customColor.docBtnDownloadBgColor;
        int colorDocCalendarYearBg = Constants.customColor.docCalendarYearBgColor;
        int colorDocSpinnerBg = Constants.customColor.docSpinnerBgColor;

        frameYear.setBackgroundColor((colorDocCalendarYearBg == 0) ?
                ((colorDocAllBg == 0) ? folderColorText : colorDocAllBg)
                : colorDocCalendarYearBg);

        mSpinner.setBackgroundColor((colorDocSpinnerBg == 0) ? Color.WHITE : colorDocSpinnerBg);

        // Looked up through the activity's view hierarchy rather than the fragment's own bound
        // views.
        ImageView imgSpin = getActivity().findViewById(R.id.icon_spin);
        imgSpin.setColorFilter(Constants.customColor.homeSpinnerTextColor);


        if (Constants.customImage.docBtnDownloadBgImage != 0) {
            mdownloadFromCalendar.setBackgroundResource(Constants.customImage.docBtnDownloadBgImage);
        } else {
            mdownloadFromCalendar.setBackgroundColor(
                    (colorDocBtnDownloadBg == 0) ?
                            ((colorDocAllBg == 0) ? appColorActionBtnBg : colorDocAllBg)
                            : colorDocBtnDownloadBg);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so the grid has laid out its child cells before onYearChanged styles them. Run
        // right away, getChildAt would still return null. The year is the one shown.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                onYearChanged(Integer.parseInt(mYear.getText().toString()));
            }
        });
    }

    /**
     * Dims the next button when the shown year is the current one, creates the year's month list
     * on first use, and restyles each grid cell that has a view. In the current year, months from
     * the current one onward are disabled and grey; in March (currentMonth 3), positions 2 to 11
     * are disabled and only January and February can be picked. In other years, each cell shows
     * its selection state from the store.
     */
    private void onYearChanged(int year) {

        if (year == currentYear) {
            mNextYearBtn.setAlpha(0.5f);
        } else {
            mNextYearBtn.setAlpha(1f);
        }

        Resources res = getResources();

        if (MonthListAdapter.getItems(year) == null) {
            MonthListAdapter.addItems(months, year);

        }
        List<MonthListAdapter.Month> list = MonthListAdapter.getItems(year);
        if (gridView != null) {

            // getCount covers every item, while getChildAt indexes only the views on screen, hence
            // the offset by the first visible position.
            for (int position = 0; position < gridView.getCount(); position++) {


                // The grid's children are its visible cells, from the first visible position on,
                // so cells with no view are skipped and get no styling here.
                View cell = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
                if (cell != null) {
                    FrameLayout frameLayout = (FrameLayout) cell.findViewById(R.id.frame_grid_adapter);
                    TextView textView = (TextView) cell.findViewById(R.id.grid_adapter_textView);

                    // Disabling the frame is what the grid click handler checks to refuse
                    // selection.
                    if (year == currentYear && position >= (currentMonth - 1)) {
                        frameLayout.setEnabled(false);
                        textView.setTextColor(res.getColor(R.color.color_grey));
                        frameLayout.setBackgroundResource(R.drawable.bg_month);
                    } else {
                        frameLayout.setEnabled(true);
                        frameLayout.setBackgroundColor(res.getColor(R.color.color_black));
                        textView.setTextColor(res.getColor(R.color.color_black));

                        // Selection is read from the stored month list, so a month picked before
                        // switching years reappears highlighted on return.
                        MonthListAdapter.Month month = list.get(position);
                        if (month.isSelected() == true) {

                            textView.setTextColor(res.getColor(R.color.color_white));
                            frameLayout.setBackgroundResource(R.drawable.bg_selected_month);

                        } else {
                            textView.setTextColor(res.getColor(R.color.color_black));
                            frameLayout.setBackgroundResource(R.drawable.bg_month);

                        }
                    }
                }
            }
        }
    }


    /**
     * Turns each document term of the current contract into a list label. A term is expected as
     * yyyyMM: "202303" gives the year "2023" and the month index 2, and the label joins the
     * formatted month name and the year with the space_demo string.
     */
    public void getQuittances() {

        listRent = new ArrayList<String>();


        int posCurrentContrat = BraratorLocataireManager.getInstance().getContractPosition();
        // Requires the tenant to have a contract at the stored position; get throws if the
        // position is out of range.
        String idCurrentContrat = BraratorLocataireManager.getInstance().getTenant().getContrats().get(posCurrentContrat).getId();
        ArrayList<DocumentModel> docModel = BraratorLocataireManager.getInstance().getDocModel().get(idCurrentContrat);

        // If the contract has no documents, the list is emptied.
        if (docModel != null) {

            int size = docModel.size();
            HashSet<String> tenant = new HashSet<String>();
            HashSet<String> hs = new HashSet<String>();

            for (int i = 0; i < size; i++) {

                if (i < size) {
                    hs.addAll(listRent);
                }

                // Each term must have at least six characters, with a number in characters 4 and
                // 5; otherwise substring or parsing throws and the list is not built.
                String termeDate = docModel.get(i).getTerme();
                String year = termeDate.substring(0, 4);
                Calendar.getInstance();
                calendar.set(Calendar.MONTH, Integer.parseInt(year));

                String termeMonth = docModel.get(i).getTerme();
                String nowMonth1 = termeMonth.substring(4, 6);
                Integer monthIndex = Integer.valueOf(termeMonth.substring(4, 6)) - 1;
                Calendar.getInstance();
                // On the first of the month, so that a shorter month does not roll into the next
                // one on the 29th to 31st.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, monthIndex);

                //Nom du mois en String - annéee String
                SimpleDateFormat monthStringConvertDateFormat = new SimpleDateFormat("MMMM");

                String monthStringConvert = monthStringConvertDateFormat.format(calendar.getTime());


                String resultat = monthStringConvert + getResources().getString(R.string.space_demo) + year;


                // Labels follow the order of docModel, so row i of the list maps to
                // docModel.get(i), which downloadReceipt relies on.
                listRent.add("Ma quittance:" + resultat);
            }

            AttachementArrayAdapter adapterAttachement = new AttachementArrayAdapter(getContext(), R.layout.receipts_list_adapter, listRent);
            mDownloadDocuement.setAdapter(adapterAttachement);

        } else {
            mDownloadDocuement.setAdapter(null);
        }

    }

    /**
     * Downloads the single receipt of the tapped row. The position indexes the same document list
     * that getQuittances used for the current contract, and a spinner change rebuilds the list, so
     * the two stay in step. The request carries the contract id, one term under "terms[]" and the
     * language "fr".
     */
    private void downloadReceipt(int position) {

        params = new HashMap<String, String>();

        int posCurrentContrat = BraratorLocataireManager.getInstance().getContractPosition();
        String idCurrentContrat = BraratorLocataireManager.getInstance().getTenant().getContrats()
                .get(posCurrentContrat).getId();
        ArrayList<DocumentModel> docModel = BraratorLocataireManager.getInstance().getDocModel()
                .get(idCurrentContrat);

        params.put("idContract", idCurrentContrat);
        params.put("terms[]", docModel.get(position).getTerme());
        params.put("docLang", "fr");

        terms = docModel.get(position).getTerme();

        mProgressDialog.show();
        // A new Volley queue is created for each download.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(NetworkTasks.downloadReceipt(terms, params, getActivity()));
    }


    /**
     * Fills the spinner with the tenant's contracts when they are loaded; the spinner position
     * matches the contract index used by the rest of the fragment.
     */
    public void initSpinner() {

        if (BraratorLocataireManager.getInstance().getTenant() != null &&
                BraratorLocataireManager.getInstance().getTenant().getContrats() != null) {

            SpinAdapter adp = new SpinAdapter(getContext(), R.layout.spinner_item,
                    BraratorLocataireManager.getInstance().getTenant().getContrats());
            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(adp);
        }
    }

    /**
     * Sends every selected month of every year in one request, all for the current contract. If
     * March 2023 and January 2024 are selected, params gets "terms_202303" and "terms_202401", and
     * terms becomes "_202303_202401" or "_202401_202303", following the iteration order of
     * getItemMap.
     */
    private void downloadMultiReceipts() {

        mProgressDialog.show();
        params = new HashMap<String, String>();
        terms = "";

        params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats()
                .get(BraratorLocataireManager.getInstance().getContractPosition()).getId());


        // Add every selected month of every year as a term (yyyyMM)
        for (Map.Entry<String, List<MonthListAdapter.Month>> entry : MonthListAdapter.getItemMap().entrySet()) {
            String year = entry.getKey();
            List<MonthListAdapter.Month> months = entry.getValue();

            for (int i = 0; i < months.size(); i++) {

                MonthListAdapter.Month month = months.get(i);

                if (month.isSelected()) {
                    // Month ids are taken as 0-based and padded to two digits. Id 2 in the year
                    // "2023" gives the term "202303", sent as "terms_202303".
                    String m = String.format("%02d", month.getId() + 1);
                    params.put("terms_" + year + m, year + m);
                    terms = terms + "_" + year + m;
                }
            }
        }

        // The language is sent in a fixed value, as in the single download.
        params.put("docLang", "fr");

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(NetworkTasks.downloadMultiReceipts(terms, params, getActivity()));
    }

    /**
     * Dismissing first closes the dialog on every outcome. Any message other than "success"
     * (case-insensitive) is taken to mean that no receipt was found and shows a toast.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.DownloadTaskDone event) {

        mProgressDialog.dismiss();

        // Warn the user when no receipt could be downloaded
        if (!event.msg.equalsIgnoreCase("success")) {
            Toast.makeText(getContext(), "Pas de quittances trouvés pour les mois sélectionnés. ", Toast.LENGTH_SHORT).show();
        }
    }
}
