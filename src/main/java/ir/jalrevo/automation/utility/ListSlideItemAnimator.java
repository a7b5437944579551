package ir.jalrevo.automation.utility;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

public class ListSlideItemAnimator extends DefaultItemAnimator {

    private Context ctx;

    public ListSlideItemAnimator(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        // A removed row slides right by one full screen width; the delay grows 100 ms per adapter
        // position, so position 3 starts after 300 ms. At the end the row is put back in place and
        // the list is told, so it detaches and recycles the view.
        holder.itemView.animate()
                .translationX(Utilities.getScreenWidthPx(ctx))
                .setDuration(500)
                .setStartDelay(Math.abs(holder.getAdapterPosition() * 100))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.setTranslationX(0);
                        dispatchRemoveFinished(holder);
                    }
                })
                .start();

        return false;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        // Start one screen width off to the left so that translating by the same width brings the
        // row back to its place.
        holder.itemView.setX(-Utilities.getScreenWidthPx(ctx));

        holder.itemView.animate()
                .translationXBy(Utilities.getScreenWidthPx(ctx))
                .setDuration(500)
                .setStartDelay(Math.abs(holder.getAdapterPosition() * 100))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        dispatchAddFinished(holder);
                    }
                })
                .start();

        return false;
    }
}
