/*
 * Builds the feedback dialog from a layout and routes taps and edits to the receivers that are
 * set: the ProblemFeedbackListener, the OnOptionClickListener and the one callback chosen by the
 * constructor. show(Bitmap, String) resets the fields and images before showing, and setPhotos and
 * setAddress fill them in later. submit hands the trimmed text, type and images to the callback.
 * showError displays a failure message, and refresh, which setAddress also runs, hides it again.
 */
package com.meituan.sankuai.map.unity.lib.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.sankuai.map.unity.lib.R;
import com.meituan.sankuai.map.unity.lib.dialog.calback.FeedbackDialogCallback;
import com.meituan.sankuai.map.unity.lib.dialog.calback.ProblemFeedbackCallback;
import com.meituan.sankuai.map.unity.lib.modules.route.viewmodel.PhotoDetailLayout;

import java.util.List;

/**
 * The route problem feedback dialog: the chosen problem type, a description, up to three images
 * (the route screenshot first, then picked photos), the picked location and a contact phone. Submit
 * hands them to the page's callback; the page answers with showError(3) when sending failed or
 * showError(4) when the image upload failed.
 */
public class ProblemFeedbackDialog extends BaseDialog {
    public static final int ERROR_SUBMIT = 3;
    public static final int ERROR_UPLOAD = 4;
    /**
     * The cap counts the screenshot, so when one is present there is room for two picked photos.
     */
    private static final int MAX_IMAGES = 3;

    /** Told what the user does in the dialog (route page and transit page). */
    public interface ProblemFeedbackListener {
        void onCloseClick();

        void onQuestionChanged();

        void onPhotoPick();

        void onPhotoPreview();

        void onContactChanged();
    }

    /** Told which part of the dialog the user taps (route fragment). */
    public interface OnOptionClickListener {
        void onCloseClick();

        void onPhotoClick();

        void onLocationClick();

        void onContentClick();

        void onSubmitClick();
    }

    /**
     * Exactly one of the two callbacks is non-null, depending on the constructor used, so handlers
     * null-check each one before calling it.
     */
    private final ProblemFeedbackCallback problemCallback;
    private final FeedbackDialogCallback feedbackCallback;
    /**
     * Both listeners are optional and may be set or replaced at any time; handlers read them when
     * an event happens.
     */
    private ProblemFeedbackListener listener;
    private OnOptionClickListener optionClickListener;

    private TextView typeView;
    private EditText contentView;
    private EditText phoneView;
    private TextView locationView;
    private TextView errorView;
    private PhotoDetailLayout photoLayout;

    private Bitmap screenShot;
    private String feedbackType;
    /**
     * Null until setAddress is called; show clears it, so each opening starts without a location.
     */
    private String address;
    /** True while show() clears the fields, so the text listeners stay quiet. */
    private boolean resetting;

    public ProblemFeedbackDialog(@NonNull Context context, ProblemFeedbackCallback callback) {
        super(context);
        this.problemCallback = callback;
        this.feedbackCallback = null;
        init();
    }

    public ProblemFeedbackDialog(@NonNull Context context, FeedbackDialogCallback callback) {
        super(context);
        this.problemCallback = null;
        this.feedbackCallback = callback;
        init();
    }

    private void init() {
        // The content view must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.dialog_route_problem_feedback);
        typeView = findViewById(R.id.feedback_type);
        contentView = findViewById(R.id.feedback_content);
        phoneView = findViewById(R.id.feedback_phone);
        locationView = findViewById(R.id.feedback_location);
        errorView = findViewById(R.id.feedback_error);
        photoLayout = findViewById(R.id.feedback_photos);

        // Close notifies both listeners and the ProblemFeedbackCallback's onCancel, calls nothing
        // on FeedbackDialogCallback, then dismisses.
        findViewById(R.id.feedback_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick();
                }
                if (optionClickListener != null) {
                    optionClickListener.onCloseClick();
                }
                if (problemCallback != null) {
                    problemCallback.onCancel();
                }
                dismiss();
            }
        });
        // A tap on the description box only reaches the option listener.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionClickListener != null) {
                    optionClickListener.onContentClick();
                }
            }
        });
        // Edits reach the listener unless show is clearing the field.
        contentView.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && !resetting) {
                    listener.onQuestionChanged();
                }
            }
        });
        phoneView.addTextChangedListener(new SimpleWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && !resetting) {
                    listener.onContactChanged();
                }
            }
        });
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionClickListener != null) {
                    optionClickListener.onLocationClick();
                }
                if (problemCallback != null) {
                    problemCallback.onSelectLocation();
                }
                if (feedbackCallback != null) {
                    feedbackCallback.onPickLocation();
                }
            }
        });
        // A tap on an image only tells the listener and a deletion tells no one, while the add
        // placeholder reaches all four receivers; picked paths are added through setPhotos.
        photoLayout.setImgPlaceHolderClickListener(new PhotoDetailLayout.PhotoActionListener() {
            @Override
            public void onImageClick(List<Object> imgs, int index) {
                if (listener != null) {
                    listener.onPhotoPreview();
                }
            }

            @Override
            public void onImageDeleted() {
            }

            @Override
            public void onAddImage() {
                if (listener != null) {
                    listener.onPhotoPick();
                }
                if (optionClickListener != null) {
                    optionClickListener.onPhotoClick();
                }
                if (problemCallback != null) {
                    problemCallback.onPickPhoto();
                }
                if (feedbackCallback != null) {
                    feedbackCallback.onPickPhoto();
                }
            }
        });
        // The option listener hears the tap before submit hands the data to the callback.
        findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionClickListener != null) {
                    optionClickListener.onSubmitClick();
                }
                submit();
            }
        });
    }

    public void setListener(ProblemFeedbackListener listener) {
        this.listener = listener;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.optionClickListener = listener;
    }

    /** Opens the dialog afresh for a problem type, with the route screenshot (may be null) as first image. */
    public void show(Bitmap screenShot, String feedbackType) {
        this.screenShot = screenShot;
        this.feedbackType = feedbackType;
        this.address = null;
        // setText fires afterTextChanged even when clearing, so the flag keeps the watchers from
        // reporting this reset as a user edit.
        resetting = true;
        contentView.setText("");
        phoneView.setText("");
        resetting = false;
        // Clearing first and then adding the screenshot makes it the first image, ahead of any
        // later picks.
        photoLayout.clearImages();
        if (screenShot != null) {
            photoLayout.addImage(screenShot);
        }
        // refresh draws the new type, the placeholder location and a hidden error before Dialog's
        // own show runs.
        refresh();
        show();
    }

    public void showWithFeedback(Bitmap screenShot, String feedbackType) {
        show(screenShot, feedbackType);
    }

    /** Shows the views again from the dialog's state (type, location, no error). */
    public void refresh() {
        typeView.setText(feedbackType == null ? "" : feedbackType);
        // With no address, the location row shows the pick-location prompt string.
        locationView.setText(TextUtils.isEmpty(address) ? getContext().getString(R.string.feedback_dialog_pick_location) : address);
        errorView.setVisibility(View.GONE);
    }

    /** Adds picked photos (paths) after the images already there, up to three images in all. */
    public void setPhotos(List<String> photos) {
        if (photos == null) {
            return;
        }
        for (String photo : photos) {
            // The size is checked before each add and empty paths are skipped without counting:
            // with a screenshot and picks a, "", b, c, only a and b are added.
            if (photoLayout.getImgPath().size() >= MAX_IMAGES) {
                break;
            }
            if (!TextUtils.isEmpty(photo)) {
                photoLayout.addImage(photo);
            }
        }
    }

    public void setAddress(String address) {
        // Setting an address also runs refresh, which hides any error that is showing.
        this.address = address;
        refresh();
    }

    public void setLocationText(String address) {
        setAddress(address);
    }

    /** 3: the report could not be sent; 4: an image could not be uploaded. */
    public void showError(int code) {
        // Example: 4 selects the upload message, while 3 or any other number selects the submit
        // message.
        errorView.setText(code == ERROR_UPLOAD ? R.string.feedback_dialog_upload_error : R.string.feedback_dialog_submit_error);
        errorView.setVisibility(View.VISIBLE);
    }

    public void showErrorType(int code) {
        showError(code);
    }

    public void showErrorState(int code) {
        showError(code);
    }

    /** Lays the dialog's window out full screen, without status and navigation bars. */
    public void hideSystemBars() {
        Window window = getWindow();
        // getWindow can return null, in which case nothing is changed.
        if (window == null) {
            return;
        }
        // With IMMERSIVE_STICKY, a swipe from the screen edge shows the bars only briefly, and
        // they hide again by themselves.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void submit() {
        String content = contentView.getText().toString().trim();
        List<Object> images = photoLayout.getImgPath();
        // Any earlier error is hidden before sending; the page shows a new one through showError
        // if this attempt fails.
        errorView.setVisibility(View.GONE);
        if (problemCallback != null) {
            // Argument order here is content, phone, type, address, images.
            problemCallback.onSubmit(content, phoneView.getText().toString().trim(), feedbackType, address, images);
        }
        if (feedbackCallback != null) {
            // This callback's argument order differs: content, the type twice, then phone and
            // images.
            feedbackCallback.onSubmit(content, feedbackType, feedbackType, phoneView.getText().toString().trim(), images);
        }
    }

    /**
     * Leaves the first two TextWatcher methods empty so each watcher above only implements
     * afterTextChanged.
     */
    private abstract static class SimpleWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
