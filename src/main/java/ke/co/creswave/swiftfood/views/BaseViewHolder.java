/*
 * Base RecyclerView holder. On each onBind it records the adapter position and then calls the
 * subclass's clear(), so a recycled holder resets its content before being reused.
 */
package ke.co.creswave.swiftfood.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private int mCurrentPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void onBind(int position) {
        mCurrentPosition = position;
        clear();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    protected abstract void clear();
}
