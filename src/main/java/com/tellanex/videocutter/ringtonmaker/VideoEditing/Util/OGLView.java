// Stand-in for the original OpenGL preview renderer (not rebuilt): shows each image for its seconds, draws no transition.
package com.tellanex.videocutter.ringtonmaker.VideoEditing.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tellanex.videocutter.ringtonmaker.Default.BitmapLoader;
import com.tellanex.videocutter.ringtonmaker.VideoEditing.Inter.RendererListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading and playback both run on the main looper: one image is decoded per message, and
 * playback advances one second per message.
 */
public class OGLView extends ImageView {
    private List<Bitmap> bitmaps = new ArrayList<>();
    private int effectId;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isLoaded;
    private boolean isPause;
    private List<String> listImages;
    private int numberImage;
    private RendererListener rendererListener;
    // Total preview length in seconds, images × seconds per image.
    private int seconds;
    private int time;

    private Runnable runnableLoad = new Runnable() {
        @Override
        public void run() {
            int i = OGLView.this.bitmaps.size();
            OGLView.this.bitmaps.add(new BitmapLoader(getContext()).loadCorrectedBitmap(OGLView.this.listImages.get(i), 640, 640));
            // Reported as the count loaded so far, so the dialog reads e.g. "3/12".
            OGLView.this.rendererListener.loadingImage(i + 1);
            if (OGLView.this.bitmaps.size() < OGLView.this.numberImage) {
                OGLView.this.handler.post(this);
                return;
            }
            OGLView.this.isLoaded = true;
            OGLView.this.rendererListener.loadedAllImage();
            OGLView.this.rendererListener.dismissDialog();
            OGLView.this.play();
        }
    };

    // Shows the image of the current second and reports it; at the full length the preview
    // completes and the host restarts it.
    private Runnable runnableTick = new Runnable() {
        @Override
        public void run() {
            OGLView.this.update();
            OGLView.this.rendererListener.isVideoStarted();
            OGLView.this.rendererListener.updateSeekbarTime(OGLView.this.time);
            if (OGLView.this.time >= OGLView.this.seconds) {
                OGLView.this.rendererListener.previewComplete();
                return;
            }
            OGLView.this.time++;
            OGLView.this.handler.postDelayed(this, 1000);
        }
    };

    public OGLView(Context context) {
        super(context);
    }

    public OGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberImage(int numberImage) {
        this.numberImage = numberImage;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setListImages(List<String> listImages) {
        this.listImages = listImages;
    }

    public void setRendererListener(RendererListener rendererListener) {
        this.rendererListener = rendererListener;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    /**
     * Starts decoding the images; playback begins once all are loaded.
     */
    public void init() {
        this.handler.removeCallbacksAndMessages(null);
        this.bitmaps.clear();
        this.isLoaded = false;
        this.time = 0;
        this.handler.post(this.runnableLoad);
    }

    /**
     * Draws the image for the current second. Nothing is drawn until all images are loaded.
     */
    public void update() {
        if (this.isLoaded) {
            int index = this.time / (this.seconds / this.numberImage);
            this.setImageBitmap(this.bitmaps.get(Math.min(index, this.numberImage - 1)));
        }
    }

    public void updateDuration(int durationFrame) {
        this.seconds = durationFrame * this.numberImage;
    }

    /**
     * Back to the first second; a pause by the user is cleared too.
     */
    public void reset() {
        this.time = 0;
        this.isPause = false;
    }

    public void pause() {
        this.isPause = true;
        this.handler.removeCallbacks(this.runnableTick);
    }

    public void resume() {
        this.isPause = false;
        play();
    }

    public void onPause() {
        this.handler.removeCallbacks(this.runnableTick);
    }

    public void onResume() {
        play();
    }

    private void play() {
        if (this.isLoaded && !this.isPause) {
            this.handler.removeCallbacks(this.runnableTick);
            this.handler.post(this.runnableTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeCallbacksAndMessages(null);
    }
}
