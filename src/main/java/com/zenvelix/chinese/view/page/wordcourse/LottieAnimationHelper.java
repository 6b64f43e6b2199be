package com.zenvelix.chinese.view.page.wordcourse;

import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.zenvelix.chinese.util.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LottieAnimationHelper {

    public interface AnimationCallback {
        void onAnimationLoaded(@Nullable LottieComposition composition);
    }

    /**
     * An empty fileName or a missing file reaches callback as a null composition, as a failed load
     * does. Files are resolved through WordCourseRepository.getResourcePath.
     */
    public static void loadAnimation(final LottieAnimationView view, String fileName, final AnimationCallback callback){
        if (StringUtils.isEmpty(fileName)) {
            if (callback != null) {
                callback.onAnimationLoaded(null);
            }
            return;
        }
        try {
            FileInputStream is = new FileInputStream(WordCourseRepository.getResourcePath(fileName));
            LottieTask<LottieComposition> result = LottieCompositionFactory.fromJsonInputStream(is, fileName);
            if (result != null) {
                // A task that ends while a listener is being added calls it at once and again from
                // its own notice; only the first call of either listener counts, so a callback never
                // runs twice.
                final boolean[] delivered = new boolean[1];
                result.addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(@Nullable LottieComposition composition) {
                        if (delivered[0]) {
                            return;
                        }
                        delivered[0] = true;
                        // view and callback may each be null; preloading passes null for both.
                        if (view != null) {
                            view.useHardwareAcceleration();
                            if (composition != null) {
                                view.setComposition(composition);
                            }
                        }

                        if (callback != null) {
                            callback.onAnimationLoaded(composition);
                        }
                    }
                });
                // Any Throwable reaches the callback as a null composition.
                result.addFailureListener(new LottieListener<Throwable>() {
                    @Override
                    public void onResult(@Nullable Throwable throwable) {
                        if (delivered[0]) {
                            return;
                        }
                        delivered[0] = true;
                        if (callback != null) {
                            callback.onAnimationLoaded(null);
                        }
                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onAnimationLoaded(null);
            }
        }

    }

}
