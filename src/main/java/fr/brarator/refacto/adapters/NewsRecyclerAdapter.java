/*
 * Binds a list of NewsModel to cards in a RecyclerView. Each card shows the title and a photo that
 * Picasso loads from Constants.COMPANY_URL followed by the photo value. Each view holder sets its
 * click listener once, when it is created. That listener reads the adapter's current mListener at
 * click time, so setOnCardClickListner works whether it is called before or after the cards exist.
 */
package fr.brarator.refacto.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fr.brarator.refacto.R;
import fr.brarator.refacto.models.NewsModel;
import fr.brarator.refacto.utils.Constants;

/**
 * News cards: the photo and the title of each news item. A card click is reported to the
 * listener with the card's position.
 */
public class NewsRecyclerAdapter extends RecyclerView.Adapter<NewsRecyclerAdapter.ViewHolder> {

    public interface OnCardClickListner {
        void OnCardClicked(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView img;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            img = (ImageView) v.findViewById(R.id.img);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, card clicks are ignored.
                    if (mListener != null) {
                        // The position is read at click time, so a recycled holder reports the
                        // item it shows now. If the holder is no longer bound, RecyclerView's
                        // NO_POSITION (-1) is passed on.
                        mListener.OnCardClicked(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    private final Context mContext;
    private final ArrayList<NewsModel> mNews;
    private OnCardClickListner mListener;

    public NewsRecyclerAdapter(Context context, ArrayList<NewsModel> news) {
        mContext = context;
        mNews = news;
    }

    public void setOnCardClickListner(OnCardClickListner listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the card to itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NewsModel news = mNews.get(position);
        holder.title.setText(news.getTitre());
        // The photo value is appended to the base URL exactly as stored. Loading into a reused
        // ImageView makes Picasso cancel that view's previous request.
        Picasso.with(mContext).load(Constants.COMPANY_URL + news.getPhoto()).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return mNews.size();
    }
}
