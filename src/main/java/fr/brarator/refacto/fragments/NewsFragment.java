/*
 * Shows the news list alongside login and register buttons, which post ChangeFragment events for
 * those screens. Each resume registers with EventBus and, when online, queues the news request on
 * a shared Volley queue; offline, a snackbar offers to retry. When a NetworkTaskDone addressed to
 * TAG arrives, the news stored in BraratorLocataireManager fill a header card with the first item
 * and a RecyclerView with all items. Tapping the header card or a list card opens
 * DetailNewsActivity_ with the item's position as an extra.
 */
package fr.brarator.refacto.fragments;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import fr.brarator.refacto.R;
import fr.brarator.refacto.activities.DetailNewsActivity_;
import fr.brarator.refacto.adapters.NewsRecyclerAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.NewsModel;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.NetworkUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.news_fragment)
public class NewsFragment extends Fragment implements NewsRecyclerAdapter.OnCardClickListner {

    @ViewById(R.id.info_text)
    public TextView info_text;
    @ViewById(R.id.thumbnail)
    public ImageView thumbnail;
    public boolean isAdded = false;
    /**
     * Destination matched, ignoring case, against NetworkTaskDone events.
     */
    public static String TAG = "NewsFragment";
    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;
    @ViewById(R.id.card_view)
    public CardView card_view;
    @ViewById(R.id.news_progress)
    public ProgressBar news_progress;
    @ViewById(R.id.rootLayout)
    public RelativeLayout rootLayout;
    /**
     * Replaced by the manager's list on each completed load.
     */
    ArrayList<NewsModel> news = new ArrayList<>();
    private RequestQueue requestQueue;
    @ViewById(R.id.login)
    public Button login;
    @ViewById(R.id.register)
    public Button register;
    @Click(R.id.login)
    protected void btnLoginClicked() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(LoginFragment.newInstance()));
    }

    @Click(R.id.register)
    protected void registerClicked() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegistrationFragment.newInstance()));
    }

    public static final String VR_PHOTO_ENTRANCE = "vr_photo";
    public static final String VR_VIDEO_ENTRANCE = "vr_video";

    /**
     * Clears the stored news before returning the generated subclass, so the previous list is gone
     * until a new load; the done handler reads the news back from the manager.
     */
    public static NewsFragment_ newInstance() {
        BraratorLocataireManager.getInstance().setNews(null);

        return new NewsFragment_();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration happens on each resume and is undone in onPause, and the guard prevents a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        // Each resume resets the flag and reloads, so the news are fetched again every time the
        // screen comes back.
        isAdded = false;
        callWS();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void callWS() {
        // Offline, nothing is queued and no done event follows, so the progress bar is hidden
        // here.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            news_progress.setVisibility(View.VISIBLE);
            // One queue serves every load of this screen; onDestroy stops it.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.getNewsRequest());
        } else {
            news_progress.setVisibility(View.GONE);
            final Snackbar snack = Snackbar.make(rootLayout, getResources().getString(R.string.network_error), Snackbar.LENGTH_LONG);
            // Retry runs the whole check again, so still being offline shows a new snackbar.
            snack.setAction(getResources().getString(R.string.network_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callWS();
                    snack.dismiss();
                }
            });
            snack.show();
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            news_progress.setVisibility(View.GONE);
            Log.i("getNews", Constants.COMPANY_URL + BraratorLocataireManager.getInstance().getNews());
            // The first item fills the header card, which is hidden when the list is empty.
            card_view.setVisibility(BraratorLocataireManager.getInstance().getNews().isEmpty() ? View.GONE : View.VISIBLE);
            if (!BraratorLocataireManager.getInstance().getNews().isEmpty()) {
                // Photo paths are prefixed with COMPANY_URL before Picasso loads them into the
                // header thumbnail.
                Picasso.with(getContext()).load(Constants.COMPANY_URL + BraratorLocataireManager.getInstance().getNews().get(0).getPhoto()).into(thumbnail);
                info_text.setText(BraratorLocataireManager.getInstance().getNews().get(0).getTitre());
            }
            // The adapter and layout manager are replaced on each load.
            news = BraratorLocataireManager.getInstance().getNews();
            NewsRecyclerAdapter recyclerAdapter = new NewsRecyclerAdapter(getContext(), news);
            recycler_view.setAdapter(recyclerAdapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Card taps call back into OnCardClicked below.
            recyclerAdapter.setOnCardClickListner(this);
            // The header card stands for item 0, so it opens the detail for position 0.
            card_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DetailNewsActivity_.class);
                    intent.putExtra("position", 0);

                    Pair<View, String> p1 = Pair.create((View) thumbnail, "imgTransition");
                    Pair<View, String> p2 = Pair.create((View) info_text, "txtToMove");

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), thumbnail, "imgTransition");
                    startActivity(intent);

                }
            });
        }
    }

    /**
     * Opens the detail screen for the tapped item; only its position is passed, not the item
     * itself.
     */
    @Override
    public void OnCardClicked(View view, int position) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();


        Intent intent = new Intent(getContext(), DetailNewsActivity_.class);

        Log.e("positionposition", "" + position);
        Log.e("sam", "enter default" + position);
        intent.putExtra("position", position);

        Pair<View, String> p1 = Pair.create((View) thumbnail, "imgTransition");
        Pair<View, String> p2 = Pair.create((View) info_text, "txtToMove");

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), thumbnail, "imgTransition");


        startActivity(intent);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends processing of requests still waiting when the fragment is
        // destroyed.
        if (requestQueue != null)
            requestQueue.stop();
    }

}
