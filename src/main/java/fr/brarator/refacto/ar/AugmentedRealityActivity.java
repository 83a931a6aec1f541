package fr.brarator.refacto.ar;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import fr.brarator.refacto.R;
import fr.brarator.refacto.models.PoiModel;

import java.util.ArrayList;

public class AugmentedRealityActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private String TAG = "AugmentedRealityActivity";

    private ArrayList<PoiModel> pois;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with a "poi" entry holding a list of PoiModel.
        // Missing extras throw here, and a different type fails on the cast.
        pois = (ArrayList<PoiModel>) extras.get("poi");
        setContentView(R.layout.ar_activity);

        // The layout must be set before the fragment is added to R.id.container, which it defines.
        // After a configuration change the restored fragment is already there.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, PanicARFragment.newInstance(pois)).commit();
    }

    /**
     * Same steps as in onCreate: set the layout, then add the fragment.
     */
    private void accessToApp() {
        setContentView(R.layout.ar_activity);
        getSupportFragmentManager().beginTransaction().add(R.id.container, PanicARFragment.newInstance(pois)).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

   @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
