/*
 * Feeds a pager with one full-size ImageView per photo string in fotos. The pages are built in
 * code without a layout, and each bind loads its image through AppUtils.loadImage.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/** The product's photos, one page each. */
public final class PhotoPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final String[] fotos;

    public PhotoPagerAdapter(String[] fotos) {
        this.fotos = fotos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The ImageView is the whole item, so an empty anonymous subclass is enough for the
        // abstract ViewHolder.
        return new RecyclerView.ViewHolder(iv) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageView iv = (ImageView) holder.itemView;
        // A recycled view still holds the previous page's picture. Clearing it first keeps that
        // photo from showing while the new one loads.
        iv.setImageDrawable(null);
        AppUtils.loadImage(iv, fotos[position], null);
    }

    @Override
    public int getItemCount() {
        return fotos.length;
    }
}
