package fr.brarator.refacto.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brarator.refacto.R;
import fr.brarator.refacto.adapters.DateAdapter.Day;

/**
 * Day strip of the availability calendar, four days across: the first shown day is above the
 * hour column and the next three above the grid's day columns. Yesterday, weekend days and days
 * of another month are grey, the others in the app colour.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView day;

        public ViewHolder(View v) {
            super(v);
            day = (TextView) v.findViewById(R.id.textViewSpinner);
        }
    }

    private final Context mContext;
    private final String[] mDays;
    private final DateAdapter mDates;

    public RecyclerAdapter(Context context, String[] days, DateAdapter dates) {
        mContext = context;
        mDays = days;
        mDates = dates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_calendar_day, parent, false);
        // Before layout the parent's width can be 0, so the screen width is used instead. Each day
        // takes a quarter, giving four across.
        int width = parent.getWidth() > 0 ? parent.getWidth() : mContext.getResources().getDisplayMetrics().widthPixels;
        v.getLayoutParams().width = width / 4;
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.day.setText(mDays[position]);
        // Every position needs a day keyed by its index as text, or d is null.
        Day d = mDates.getDay("" + position);
        // Position 0 is always grey. pos 1 and 7 are Sunday and Saturday in Calendar.DAY_OF_WEEK.
        // A day in any month other than mDates.month is grey.
        boolean enabled = position > 0 && d.getPos() != 1 && d.getPos() != 7 && d.getMonth() == mDates.month;
        holder.day.setTextColor(ContextCompat.getColor(mContext, enabled ? R.color.color_varhabitat : R.color.color_dark_gray));
    }

    @Override
    public int getItemCount() {
        return mDays.length;
    }
}
