/*
 * Shows the detail menu for one of the tenant's contracts, chosen by an index passed in the
 * arguments. afterViews fills contratSpinner, selects that index and tints the spinner and its
 * icon. It then copies the chosen contract's four lease lists (logement, stationnement, garage,
 * jardin) into static fields of JSONParser. Which of the stationnement, garage and jardin lists
 * are empty picks one of eight branches. Each branch loads a matching string array into
 * recycler_view and adds a click handler that turns a row position into a LogementFragment_ with a
 * kind code or into a BillingFragment_. The tab title change and the navigation to the next screen
 * are both posted as EventBus events rather than done here.
 */
package fr.brarator.refacto.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.RecyclerViewAdapter;
import fr.brarator.refacto.adapters.SpinAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.BailModel;
import fr.brarator.refacto.models.ContratModel;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.JSONParser;
import fr.brarator.refacto.utils.RecyclerItemClickListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.list_layout_contrat)
public class ContratDetailFragment extends Fragment {

	String[] items;
	String[] itemsTest;
	/**
	 * Contract index held as a decimal string, for example "2"; it comes from the arguments and is
	 * handed unchanged to every child fragment opened from the list.
	 */
	public String spinnerPosition;
	String[] contratDetailListItems;
	String[] contratDetailStaListItems;
	String[] contratDetailGarListtItems;
	String[] contratDetailJarListItems;
	String[] contratDetailLogementListItems;
	String[] contratDetailStatLogListItems;
	String[] contratDetailJardLogListItems;
	String[] contratDetailGarLogListItems;
	public String typeLog = "L";
	public String typeStat = "S";

	/**
	 * AndroidAnnotations binds this and recycler_view by id before afterViews is called.
	 */
	@ViewById(R.id.contratSpinner)
	public Spinner contratSpinner;

	@ViewById(R.id.recycler_view)
	public RecyclerView recycler_view;

	//fonction lancé après l'affichage de la vue
	@AfterViews
	public void afterViews() {
		Bundle bundle = this.getArguments();

		if (bundle != null) {
			// Integer.parseInt below needs this to hold a decimal index, so the arguments are
			// expected to carry "spinnerPosition".
			spinnerPosition = bundle.getString("spinnerPosition");
		}
		// The tab title is changed by posting an event, not by calling the activity directly.
		EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_contracts_title));
		//adapteur utilisé pour le spinner
		SpinAdapter<ContratModel> adp = new SpinAdapter<ContratModel>(getContext(), R.layout.simple_spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
		// The open drop-down uses the platform layout, while the closed spinner uses the app's
		// simple_spinner_item layout.
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		contratSpinner.setAdapter(adp);
		// The string index becomes the spinner's position; for example "1" selects the second
		// contract in the adapter's list.
		contratSpinner.setSelection(Integer.parseInt(spinnerPosition));

		int dossierAllBgColor = Constants.customColor.dossierAllBgColor;
		int colorDossierSpinnerBg = Constants.customColor.dossierSpinnerBgColor;
		int folderColorText = Constants.customColor.folderColorText;
		// icon_spin is looked up in the activity's hierarchy, not in this fragment's view, so the
		// host layout must contain it or setColorFilter is called on null.
		ImageView imgSpin = (ImageView)getActivity().findViewById(R.id.icon_spin);
		imgSpin.setColorFilter(Constants.customColor.homeSpinnerTextColor);

		// A configured value of 0 counts as unset: 0 gives Color.WHITE, and any other value is
		// used as is.
		contratSpinner.setBackgroundColor(colorDossierSpinnerBg != 0 ? colorDossierSpinnerBg : Color.WHITE);
		// The lease arrays hold the selected contract's leases, not those of the last parsed contract having each kind.
		ContratModel selected = BraratorLocataireManager.getInstance().getMultiContrateModel().get(Integer.parseInt(spinnerPosition));
		// Null lists are replaced with empty ones, so the size checks below never run against
		// null.
		JSONParser.logementBailArray = selected.getLogementBailList() != null ? selected.getLogementBailList() : new ArrayList<BailModel>();
		JSONParser.stationnementBailArray = selected.getStationnementBailList() != null ? selected.getStationnementBailList() : new ArrayList<BailModel>();
		JSONParser.garageBailArray = selected.getGarageBailList() != null ? selected.getGarageBailList() : new ArrayList<BailModel>();
		JSONParser.jardinBailArray = selected.getJardinBailList() != null ? selected.getJardinBailList() : new ArrayList<BailModel>();
		// The eight conditions below cover every empty/non-empty mix of stationnement, garage and
		// jardin, each with logement non-empty, so exactly one branch runs. When logement is
		// empty, none runs and recycler_view gets no adapter. In every branch, the rows are the
		// present kinds in the order logement, stationnement, garage, jardin, followed by billing.
		if(JSONParser.logementBailArray.size() != 0 && JSONParser.stationnementBailArray.size() != 0 && JSONParser.garageBailArray.size() != 0 && JSONParser.jardinBailArray.size() != 0){
			// All four kinds are present: five rows, L, S, G, J and billing. The contratDetailList
			// array must list its entries in that same order, because the switch below maps
			// positions to kinds.
			contratDetailListItems = getResources().getStringArray(R.array.contratDetailList);
			//Adapter simple qui permet d'acceder au data
			final RecyclerViewAdapter adapterContratDetailListItems = new RecyclerViewAdapter(contratDetailListItems, getActivity());
			//instansciation du recyclerView		
			recycler_view.setAdapter(adapterContratDetailListItems);
			recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
			//Items onClick
			recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {

				//lorsqu'on clicke sur un item du recyclerViev , la fonction onitemClick est déclenché
				@Override
				public void onItemClick(View view, int position) {
					Fragment linkFragment = null;
					// A new Bundle is built for each tap, so each child fragment gets its own
					// arguments.
					Bundle bundle = new Bundle();
					switch (position) {
						case 0 :	linkFragment = new LogementFragment_();
							// spinnerPosition is read when the row is tapped, not when afterViews
							// ran, so the value passed is whatever the field holds at that moment.
							bundle.putString("spinnerPosition", spinnerPosition);
							// "LS" carries the lease kind code: L, S, G or J, one for each of the
							// four JSONParser lists, in the same letters every branch uses.
							bundle.putString("LS", "L");
							linkFragment.setArguments(bundle);
							break;
						case 1:	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "S");
							linkFragment.setArguments(bundle);
							break;
						case 2 : 	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS","G");
							linkFragment.setArguments(bundle);
							break;
						case 3 : 	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS","J");
							linkFragment.setArguments(bundle);
							break;
						// Billing is always the last row; it receives only the contract index and
						// no kind code.
						case 4 : 	linkFragment = new BillingFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							linkFragment.setArguments(bundle);
							break;
						// A position past the last row returns without posting, so nothing opens.
						default : return;
					}
					// Switching screens is left to whoever handles ChangeFragment; this fragment
					// only supplies the new fragment.
					EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(linkFragment));
				}
			}));	
		}

		if(JSONParser.logementBailArray.size() != 0 && JSONParser.stationnementBailArray.size() == 0 && JSONParser.garageBailArray.size() != 0 && JSONParser.jardinBailArray.size() != 0){
			// Stationnement is empty: four rows, L, G, J and billing. Every row after the first
			// shifts up by one compared with the full list, so position 1 is G here but S there.
			contratDetailStaListItems = getResources().getStringArray(R.array.contratDetailStaList);
			//Adapter simple qui permet d'acceder au data
			final RecyclerViewAdapter adapterContratDetailStaListItems = new RecyclerViewAdapter(contratDetailStaListItems, getActivity());
			//instansciation du recyclerView		
			recycler_view.setAdapter(adapterContratDetailStaListItems);
			recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
			//Items onClick
			recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {

				//lorsqu'on clicke sur un item du recyclerViev , la fonction onitemClick est déclenché
				@Override
				public void onItemClick(View view, int position) {
					Fragment linkFragment = null;
					Bundle bundle = new Bundle();

					switch (position) {
						// Logement is always the first row, because every branch requires a
						// non-empty logement list.
						case 0 :	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "L");
							linkFragment.setArguments(bundle);
							break;
						case 1 : 	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS","G");
							linkFragment.setArguments(bundle);
							break;
						case 2 : 	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS","J");
							linkFragment.setArguments(bundle);
							break;
						case 3 : 	linkFragment = new BillingFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							linkFragment.setArguments(bundle);
							break;
						default : return;
					}
					EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(linkFragment));
				}
			}));	
		}

		if(JSONParser.logementBailArray.size() != 0 && JSONParser.stationnementBailArray.size() != 0 && JSONParser.garageBailArray.size() == 0 && JSONParser.jardinBailArray.size() != 0){
			// Garage is empty: four rows, L, S, J and billing. Position 2 therefore opens jardin
			// here, while in the full list it opens garage.
			contratDetailGarListtItems = getResources().getStringArray(R.array.contratDetailGarList);
			//Adapter simple qui permet d'acceder au data
			final RecyclerViewAdapter adapterContratDetailGarListtItems = new RecyclerViewAdapter(contratDetailGarListtItems, getActivity());
			//instansciation du recyclerView		
			recycler_view.setAdapter(adapterContratDetailGarListtItems);
			recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
			//Items onClick
			recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {

				//lorsqu'on clicke sur un item du recyclerViev , la fonction onitemClick est déclenché
				@Override
				public void onItemClick(View view, int position) {
					Fragment linkFragment = null;
					Bundle bundle = new Bundle();

					switch (position) {
						// Garage is absent here, so case 2 carries J, not G.
						case 0:	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "L");
							linkFragment.setArguments(bundle);
							break; 
						case 1:	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "S");
							linkFragment.setArguments(bundle);
							break; 
						case 2 : 	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS","J");
							linkFragment.setArguments(bundle);
							break;
						case 3 : 	linkFragment = new BillingFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							linkFragment.setArguments(bundle);
							break;
						default : return;
					}
					EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(linkFragment));
				}
			}));	
		}

		if(JSONParser.logementBailArray.size() != 0 && JSONParser.stationnementBailArray.size() == 0 && JSONParser.garageBailArray.size() == 0 && JSONParser.jardinBailArray.size() != 0){
			// Only logement and jardin are present: three rows, L, J and billing. For example, a
			// tap at position 2 opens BillingFragment_.
			contratDetailJardLogListItems = getResources().getStringArray(R.array.contratDetailJardLogList);
			//Adapter simple qui permet d'acceder au data 
			final RecyclerViewAdapter adapterContratDetailJardLogListItems = new RecyclerViewAdapter(contratDetailJardLogListItems, getActivity());
			//instansciation du recyclerView		
			recycler_view.setAdapter(adapterContratDetailJardLogListItems);
			recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
			//Items onClick
			recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {

				//lorsqu'on clicke sur un item du recyclerViev , la fonction onitemClick est déclenché
				@Override
				public void onItemClick(View view, int position) {
					Fragment linkFragment = null;
					Bundle bundle = new Bundle();

					switch (position) {
						case 0 :	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "L");
							linkFragment.setArguments(bundle);
							break;  
						case 1 : 	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS","J");
							linkFragment.setArguments(bundle);
							break;
						// The billing row is at position 2 because this list has only two lease
						// rows ahead of it.
						case 2 : 	linkFragment = new BillingFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							linkFragment.setArguments(bundle);
							break;
						default : return;
					}
					EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(linkFragment));
				}
			}));	
		}

		if(JSONParser.logementBailArray.size() != 0 && JSONParser.stationnementBailArray.size() != 0 && JSONParser.garageBailArray.size() != 0 && JSONParser.jardinBailArray.size() == 0){
			// Jardin is empty: four rows, L, S, G and billing. The first three positions match the
			// full list; only the billing row moves up, from 4 to 3.
			contratDetailJarListItems = getResources().getStringArray(R.array.contratDetailJarList);
			//Adapter simple qui permet d'acceder au data
			final RecyclerViewAdapter adapterContratDetailJarListItems = new RecyclerViewAdapter(contratDetailJarListItems, getActivity());
			//instansciation du recyclerView		
			recycler_view.setAdapter(adapterContratDetailJarListItems);
			recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
			//Items onClick
			recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {

				//lorsqu'on clicke sur un item du recyclerViev , la fonction onitemClick est déclenché
				@Override
				public void onItemClick(View view, int position) {
					Fragment linkFragment = null;
					Bundle bundle = new Bundle();

					switch (position) {
						case 0 :	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "L");
							linkFragment.setArguments(bundle);
							break;
						case 1 :	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "S");
							linkFragment.setArguments(bundle);
							break; 
						case 2 : 	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS","G");
							linkFragment.setArguments(bundle);
							break;
						// Billing sits at position 3 here, because the missing jardin row frees
						// position 3.
						case 3 : 	linkFragment = new BillingFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							linkFragment.setArguments(bundle);
							break;
						default : return;
					}
					EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(linkFragment));
				}
			}));	
		}

		if(JSONParser.logementBailArray.size() != 0 && JSONParser.stationnementBailArray.size() == 0 && JSONParser.garageBailArray.size() != 0 && JSONParser.jardinBailArray.size() == 0){
			// Only logement and garage are present: three rows, L, G and billing, so position 1
			// carries G.
			contratDetailGarLogListItems = getResources().getStringArray(R.array.contratDetailGarLogList);
			//Adapter simple qui permet d'acceder au data
			final RecyclerViewAdapter adapterContratDetailGarLogListItems = new RecyclerViewAdapter(contratDetailGarLogListItems, getActivity());
			//instansciation du recyclerView		
			recycler_view.setAdapter(adapterContratDetailGarLogListItems);
			recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
			//Items onClick
			recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {

				//lorsqu'on clicke sur un item du recyclerViev , la fonction onitemClick est déclenché
				@Override
				public void onItemClick(View view, int position) {
					Fragment linkFragment = null;
					Bundle bundle = new Bundle();

					switch (position) {
						case 0 :	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "L");
							linkFragment.setArguments(bundle);
							break;
						// Stationnement is skipped in this branch, so position 1 is the garage
						// row.
						case 1:	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS","G");
							linkFragment.setArguments(bundle);
							break;  
						case 2 : 	linkFragment = new BillingFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							linkFragment.setArguments(bundle);
							break;
						default : return;
					}
					EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(linkFragment));
				}
			}));	
		}

		if(JSONParser.logementBailArray.size() != 0 && JSONParser.stationnementBailArray.size() != 0 && JSONParser.garageBailArray.size() == 0 && JSONParser.jardinBailArray.size() == 0){
			// Only logement and stationnement are present: three rows, L, S and billing.
			contratDetailStatLogListItems = getResources().getStringArray(R.array.contratDetailStatLogList);
			//Adapter simple qui permet d'acceder au data
			final RecyclerViewAdapter adapterContratDetailStatLogListItems = new RecyclerViewAdapter(contratDetailStatLogListItems, getActivity());
			//instansciation du recyclerView		
			recycler_view.setAdapter(adapterContratDetailStatLogListItems);
			recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
			//Items onClick
			recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {

				//lorsqu'on clicke sur un item du recyclerViev , la fonction onitemClick est déclenché
				@Override
				public void onItemClick(View view, int position) {
					Fragment linkFragment = null;
					Bundle bundle = new Bundle();

					switch (position) {
						case 0 :	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "L");
							linkFragment.setArguments(bundle);
							break; 
						// Position 1 keeps the S code because stationnement is the only extra kind
						// in this branch.
						case 1:	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "S");
							linkFragment.setArguments(bundle);
							break;  
						case 2 : 	linkFragment = new BillingFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							linkFragment.setArguments(bundle);
							break;
						default : return;
					}
					EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(linkFragment));
				}
			}));	
		}

		if(JSONParser.logementBailArray.size() != 0 && JSONParser.stationnementBailArray.size() == 0 && JSONParser.garageBailArray.size() == 0 && JSONParser.jardinBailArray.size() == 0){
			// Only logement is present: two rows, L and billing. Any position from 2 on falls to
			// the default case and opens nothing.
			contratDetailLogementListItems = getResources().getStringArray(R.array.contratDetailLogementList);
			//Adapter simple qui permet d'acceder au data
			final RecyclerViewAdapter adapterContratDetailLogementListItems = new RecyclerViewAdapter(contratDetailLogementListItems, getActivity());
			//instansciation du recyclerView		
			recycler_view.setAdapter(adapterContratDetailLogementListItems);
			recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
			//Items onClick
			recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {

				//lorsqu'on clicke sur un item du recyclerViev , la fonction onitemClick est déclenché
				@Override
				public void onItemClick(View view, int position) {
					Fragment linkFragment = null;
					Bundle bundle = new Bundle();
					switch (position) {
						case 0 :	linkFragment = new LogementFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							bundle.putString("LS", "L");
							linkFragment.setArguments(bundle);
							break; 
						// With a single lease kind, billing directly follows logement at position
						// 1.
						case 1 : 	linkFragment = new BillingFragment_();
							bundle.putString("spinnerPosition", spinnerPosition);
							linkFragment.setArguments(bundle);
							break;
						default : return;
					}
					EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(linkFragment));
				}
			}));	
		}
	}

}
