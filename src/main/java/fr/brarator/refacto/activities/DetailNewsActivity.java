/*
 * Displays a single news entry as a full-screen detail. onCreate resolves the NewsModel before the
 * annotated views are bound, and afterViews then fills the title, description and picture from it.
 * Because afterViews reads news without a null check, news must be set in onCreate first.
 */
package fr.brarator.refacto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.brarator.refacto.R;
import fr.brarator.refacto.models.NewsModel;
import fr.brarator.refacto.utils.BraratorLocataireManager;
import fr.brarator.refacto.utils.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one news item, picked by its "position" extra, from the list in BraratorLocataireManager.
 */
@EActivity(R.layout.detail_news_fragment)
public class DetailNewsActivity extends AppCompatActivity {


    /**
     * Stays null when the "vrEntrance" extra is absent.
     */
    String vrEntrance;

    // Views
    @ViewById(R.id.coordinatorLayout)
    public LinearLayout rootLayout;

    @ViewById(R.id.imgNews)
    public ImageView imgNews;

    @ViewById(R.id.titleNews)
    public TextView titleNews;

    @ViewById(R.id.descriptionNews)
    public TextView descriptionNews;

    private NewsModel news;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing "position" extra defaults to 0, the first item; an index outside the news list
        // makes get throw.
        int newsPosition = intent.getIntExtra("position", 0);
        if (getIntent() != null) {
            // get vrEntrance
            if (getIntent().hasExtra("vrEntrance")) {
                vrEntrance = getIntent().getStringExtra("vrEntrance");
            }
        }
        this.news = BraratorLocataireManager.getInstance().getNews().get(newsPosition);
    }

    @AfterViews
    public void afterViews() {


        imgNews.setVisibility(View.VISIBLE);
        titleNews.setText(this.news.getTitre());
        descriptionNews.setText(this.news.getDescription());

        // A null or empty photo path shows the bundled nophoto picture; otherwise the path is
        // treated as relative and appended to Constants.COMPANY_URL for Picasso to load.
        if (TextUtils.isEmpty(this.news.getPhoto())) {
            Picasso.with(this).load(R.drawable.nophoto).into(imgNews);

        } else {

            // Fill the view, cropping but keeping the aspect ratio
            imgNews.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Picasso.with(this).load(Constants.COMPANY_URL + this.news.getPhoto()).into(imgNews);
        }

    }

    @Override
    public void onBackPressed() {
        // Back just closes this screen and returns to whichever activity opened it.
        finish();
    }
}
