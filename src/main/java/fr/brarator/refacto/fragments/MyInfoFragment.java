/*
 * Shows the tenant's name, email and avatar above a menu of profile sections; config flags decide
 * which sections are listed, and a tapped label is mapped to its fragment and posted as a
 * ChangeFragment event. The avatar can be replaced from the camera or the gallery. Both routes
 * come back through onActivityResult, which shows the picture in a circle and uploads a thumbnail
 * through Volley. The upload's completion arrives as an EventBus event, which shows its message
 * and triggers a contracts re-fetch. The fragment registers on the bus in afterViews and
 * unregisters in onDestroyView, so the completion event is only handled while the view exists.
 */
package fr.brarator.refacto.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import fr.brarator.library.ImageHelper;
import fr.brarator.refacto.BuildConfig;
import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.RecyclerViewAdapter;
import fr.brarator.refacto.events.ApplicationEvents;
import fr.brarator.refacto.models.TenantModel;
import fr.brarator.refacto.network.NetworkTasks;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;
import fr.brarator.refacto.utils.PicassoCircleTransform;
import fr.brarator.refacto.utils.RecyclerItemClickListener;
import fr.brarator.refacto.views.RoundImage.RoundedTransformationBuilder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_my_info)
public class MyInfoFragment extends Fragment {

    public static String TAG = MyInfoFragment.class.getSimpleName();


    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;

    @ViewById(R.id.userMail)
    public TextView userMail;

    @ViewById(R.id.userName)
    public TextView userName;

    @ViewById(R.id.userImg)
    public ImageView userImg;

    @ViewById(R.id.updateInfo)
    public Button updateInfo;

    /**
     * Set by createImageFile with a "file:" prefix so that Uri.parse yields a file URI; read back
     * when the camera result arrives.
     */
    private String mCurrentPhotoPath;

    /**
     * Request codes that tell onActivityResult which started activity is returning.
     */
    final int REQUEST_CODE_CAMERA_CAPTURE = 1;
    final int REQUEST_CODE_SELECT_PICTURE = 2;
    final int REQUEST_CODE_SELECT_FILE = 3;
    private static Uri fileUri = null;
    Bitmap bitmap;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_information_activity_title));

        // afterViews can run again when the view is recreated, and EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        TenantModel tenantModel = BraratorLocataireManager.getInstance().getTenant();
        String[] items = {"Coordonnées"
                , "Informations"
                , "Profession"
                , "Paramètres"};

        // Arrays.asList is fixed-size and would throw on remove, so the labels are copied into an
        // ArrayList first.
        final List<String> itemList = new ArrayList<>(Arrays.asList(items));

        // Labels are removed by value. For example, with INFOS and PROFESSION turned off the list
        // becomes Coordonnées, Paramètres, so row 1 opens the settings screen.
        if (!Constants.configFlags.display_COORDONNES) {
            itemList.remove("Coordonnées");
        }
        if (!Constants.configFlags.display_INFOS) {
            itemList.remove("Informations");
        }
        if (!Constants.configFlags.display_PROFESSION) {
            itemList.remove("Profession");
        }
        if (!Constants.configFlags.display_PARAMETRES) {
            itemList.remove("Paramètres");
        }

        items = itemList.toArray(new String[0]);
        // A final copy is captured by the listener. Routing is done by label rather than by
        // position, so it stays right whichever entries were filtered out.
        final String[] itemsInfos = itemList.toArray(new String[0]);


        RecyclerViewAdapter adapter = new RecyclerViewAdapter(items, getActivity());
        recycler_view.setAdapter(adapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
        recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                final Fragment fragment;
                // A String switch compares with equals. An unknown label returns without posting
                // anything.
                switch (itemsInfos[position]) {
                    case "Coordonnées":
                        fragment = new UserCoordonneesFragment_();
                        break;
                    case "Informations":
                        fragment = new UserInfoFragment_();
                        break;
                    case "Profession":
                        fragment = new ProfessionFragment_();
                        break;
                    case "Paramètres":
                        fragment = new ParametreFragment_();
                        break;
                    default:
                        return;
                }
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
            }
        }));
        // Asks for camera permission up front, before the user picks the camera option.
        initPermission();

        // Name, email and avatar are only filled in when a tenant is loaded; otherwise the
        // layout's defaults remain.
        if (tenantModel != null) {
            userName.setText(tenantModel.getCivility() + " " + tenantModel.getFirstName() + " " + tenantModel.getLastName());
            userMail.setText(tenantModel.getEmail());
            // A 50dp corner radius with oval off gives rounded corners rather than an ellipse.
            Transformation transformation = new RoundedTransformationBuilder()
                    .cornerRadiusDp(50)
                    .oval(false)
                    .build();
            Picasso.with(getContext())
                    .load(tenantModel.getAvatarUrl())
                    .transform(transformation)
                    .into(userImg);
            // The Picasso load is asynchronous, so a fresh download has not landed yet. The
            // default icon fills the view meanwhile and is replaced when the image arrives.
            if (userImg.getDrawable() == null) {
                userImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.utilisateur));
            }
        }

        // setup couleur texte
        int myInfoTextColor = Constants.customColor.dossierAllBgColor;
        // Zero means no custom colour, so folderColorText is used instead.
        if (myInfoTextColor == 0) {
            myInfoTextColor = Constants.customColor.folderColorText;
        }

        userName.setTextColor(myInfoTextColor);
        userMail.setTextColor(myInfoTextColor);
        // When the flag is off, the avatar and the button that changes it ignore clicks.
        userImg.setEnabled(Constants.configFlags.enable_MES_INFOS_AVATAR_ACTION);
        updateInfo.setEnabled(Constants.configFlags.enable_MES_INFOS_AVATAR_ACTION);


    }


    /**
     * Pairs with the registration in afterViews, so bus events stop reaching this fragment once
     * its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Click(R.id.updateInfo)
    public void updateUserImg() {

        final Resources res = getResources();
        // The dialog's item indexes follow this array: 0 is the camera, 1 is the library and 2 is
        // cancel.
        final CharSequence[] items = {res.getString(R.string.Mob_take_a_picture), res.getString(R.string.Mob_library), res.getString(R.string.Mob_action_cancel)};
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(getContext(), android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(R.string.Mob_add_picture_profile);
        builder.setIcon(R.drawable.camera_icon);

        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Choosing an item in a setItems list closes the dialog by itself.
                if (item == 0) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (IOException e) {
                        // Only logged; the user sees nothing when the camera cannot be started.
                        e.printStackTrace();
                    }
                } else if (item == 1) {
                    openPictureDialog();
                } else if (item == 3) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA_CAPTURE:
                // A cancelled camera leaves the file empty: nothing to show or send.
                if (resultCode != Activity.RESULT_OK)
                    break;
                try {
                    // The camera wrote the full image to the file named in mCurrentPhotoPath; a
                    // thumbnail of it is kept in the bitmap field, and a second thumbnail is what
                    // gets uploaded.
                    bitmap = ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext());
                    Picasso.with(getContext())
                            .load(Uri.parse(mCurrentPhotoPath))
                            .transform(new PicassoCircleTransform())
                            .into(userImg);
                    updateProfilePic(ImageHelper.getThumbnail(Uri.parse(mCurrentPhotoPath), getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_CODE_SELECT_PICTURE:
                // Any failure here, including missing result data, is caught and only logged,
                // leaving the avatar unchanged.
                try {
                    Uri imageUri = data.getData();
                    Picasso.with(getContext())
                            .load(imageUri)
                            .transform(new PicassoCircleTransform())
                            .stableKey("userImg").into(userImg);
                    updateProfilePic(ImageHelper.getThumbnail(imageUri, getContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void updateProfilePic(Bitmap bitmap) {

        // A new Volley queue is created for each upload; the request itself is built by
        // NetworkTasks.
        RequestQueue queue = Volley.newRequestQueue(getContext());

        queue.add(NetworkTasks.updateProfilePic(getContext(), bitmap));

    }

    /**
     * Called when the upload finishes. It shows the returned message, then re-requests the
     * contracts so the stored profile data picks up the change.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.updateUserPicTaskDone event) {
        Toast.makeText(getContext(), event.msg, Toast.LENGTH_SHORT).show();
        // update de l'info enregistré pour le Profile View
        RequestQueue queue = Volley.newRequestQueue(getContext());

        queue.add(NetworkTasks.getContractsResquest());

    }


    /**
     * Nothing happens if no app can handle ACTION_IMAGE_CAPTURE or if the file cannot be created.
     * Otherwise the camera is told to write the full image into that file, and the result returns
     * with REQUEST_CODE_CAMERA_CAPTURE.
     */
    private void dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.getMessage();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Another app cannot be handed a raw file path, so the file is wrapped in a
                // content URI. The authority applicationId + ".provider" must match the provider
                // declared for the app.
                Uri phototUri = FileProvider.getUriForFile(
                        getActivity(),
                        BuildConfig.APPLICATION_ID + ".provider"
                        , photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, phototUri);
                startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path, read back in onActivityResult
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }


    /**
     * Picks from the shared image collection; the chooser lets the user choose which app to pick
     * with, and the result returns with REQUEST_CODE_SELECT_PICTURE.
     */
    private void openPictureDialog() {
        Intent pictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pictureIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(pictureIntent, getResources().getString(R.string.Mob_select_a_location)), REQUEST_CODE_SELECT_PICTURE);
    }


    /**
     * Runtime permissions exist from API 23, so older devices skip this. The request is only made
     * when it is not granted and no rationale is expected; when a rationale should be shown,
     * nothing is requested.
     */
    public void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_SELECT_PICTURE);
                }
                return;
            }
        }
    }

}
