/*
 * Shows up to three feedback photos in fixed slots, each with a delete button, backed by one list
 * of images that may be URL strings or Bitmaps. Every change to the list goes through
 * refreshViews, which shows the filled slots, turns the next slot into an add placeholder and
 * hides the rest. Taps are mapped to a slot index and reported to a PhotoActionListener as open,
 * add or delete.
 */
package com.meituan.sankuai.map.unity.lib.modules.route.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.meituan.sankuai.map.unity.lib.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailLayout extends ConstraintLayout implements View.OnClickListener {

    private ImageView firstPhoto;

    private ImageView secondPhoto;

    private ImageView thirdPhoto;

    private ImageView firstDeleteButton;

    private ImageView secondDeleteButton;

    private ImageView thirdDeleteButton;

    /**
     * Must hold at most three entries, one per slot in order, since refreshViews indexes the slot
     * lists by entry position.
     */
    private ArrayList<Object> imgPaths = new ArrayList<>();

    private ArrayList<ImageView> photoViews = new ArrayList<>();

    private ArrayList<ImageView> deleteButtons = new ArrayList<>();

    private OnClickListener itemClickListener;

    private PhotoActionListener imgPlaceHolderListener;

    /**
     * Only the two-argument constructor inflates the layout and fills the slot lists that onClick
     * and refreshViews rely on.
     */
    public PhotoDetailLayout(Context context) {
        super(context);
    }

    public PhotoDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.item_route_problem_feedback_photo, this);

        firstPhoto = (ImageView) view.findViewById(R.id.img1);
        secondPhoto = (ImageView) view.findViewById(R.id.img2);
        thirdPhoto = (ImageView) view.findViewById(R.id.img3);

        firstDeleteButton = (ImageView) view.findViewById(R.id.iv_photo_delete);
        secondDeleteButton = (ImageView) view.findViewById(R.id.iv_photo_delete2);
        thirdDeleteButton = (ImageView) view.findViewById(R.id.iv_photo_delete3);

        photoViews.add(firstPhoto);
        photoViews.add(secondPhoto);
        photoViews.add(thirdPhoto);

        deleteButtons.add(firstDeleteButton);
        deleteButtons.add(secondDeleteButton);
        deleteButtons.add(thirdDeleteButton);

        // The layout itself handles every tap and tells the slots apart by view id.
        for(int i=0;i<3;i++){
            photoViews.get(i).setOnClickListener(this);
            deleteButtons.get(i).setOnClickListener(this);
        }
    }

    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        for (int i=0;i<3;i++) {
            // With two images, tapping slot 1 opens image 1, and tapping slot 2, the placeholder,
            // asks for a new image; without a listener, photo taps do nothing.
            if(id == photoViews.get(i).getId() && imgPlaceHolderListener != null) {
                if (i < imgPaths.size()) {
                    imgPlaceHolderListener.onImageClick(imgPaths, i);
                } else {
                    imgPlaceHolderListener.onAddImage();
                }
                break;
            }
            // A delete button is visible only over a filled slot, so index i exists in the list;
            // the removal happens even without a listener.
            if(id == deleteButtons.get(i).getId()){
                removeImage(i);
                if (imgPlaceHolderListener != null) {
                    imgPlaceHolderListener.onImageDeleted();
                }
                break;
            }
        }
    }

    public void addImage(Object path) {
        imgPaths.add(path);
        refreshViews();
    }

    public void removeImage(int index) {
        imgPaths.remove(index);
        refreshViews();
    }

    public void clearImages() {
        imgPaths.clear();
        refreshViews();
    }

    /**
     * Returns the live list, not a copy, so edits made through it skip refreshViews.
     */
    public List<Object> getImgPath() {
        return imgPaths;
    }

    private void refreshViews() {
        int count = imgPaths.size();

        for (int i=0; i < count;i++) {
            photoViews.get(i).setVisibility(VISIBLE);
            deleteButtons.get(i).setVisibility(VISIBLE);
        }

        // With fewer than three images, the slot at index count becomes the add placeholder and
        // the later slots are hidden; with three, every slot shows a photo and no placeholder
        // remains.
        if (count < 3) {
            photoViews.get(count).setVisibility(VISIBLE);
            // Cancelling first stops a Picasso load still pending for this slot from replacing the
            // add icon.
            Picasso.with(getContext()).cancelRequest(photoViews.get(count));
            photoViews.get(count).setImageResource(R.drawable.mapchannel_ic_photo_add_2x);
            deleteButtons.get(count).setVisibility(INVISIBLE);
            for (int i = count+1; i < photoViews.size(); i++) {
                photoViews.get(i).setVisibility(INVISIBLE);
                deleteButtons.get(i).setVisibility(INVISIBLE);
            }
        }

        for (int i = 0; i < count; i++) {
            Object imgPath = imgPaths.get(i);
            // String entries are loaded by Picasso into the slot, Bitmaps are set directly, and
            // any other type leaves the slot's previous image.
            if (imgPath instanceof String) {
                Picasso.with(getContext()).load((String) imgPath).a(R.drawable.unity_loading).into(photoViews.get(i));
            } else if (imgPath instanceof Bitmap) {
                photoViews.get(i).setImageBitmap((Bitmap)imgPath);
            }
        }
    }

    public void setImgPlaceHolderClickListener(PhotoActionListener listener) {
        this.imgPlaceHolderListener = listener;
    }

    public interface PhotoActionListener {
        void onImageClick(List<Object> imgs, int index);

        void onImageDeleted();

        void onAddImage();
    }
}
