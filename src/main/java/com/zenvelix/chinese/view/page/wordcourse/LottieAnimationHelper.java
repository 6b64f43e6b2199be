package com.zenvelix.chinese.view.page.wordcourse;

import android.support.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.d_2;
import com.airbnb.lottie.e_2;
import com.airbnb.lottie.h;
import com.airbnb.lottie.l;
import com.zenvelix.chinese.util.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LottieAnimationHelper {

    public interface AnimationCallback {
        void onAnimationLoaded(@Nullable d_2 composition);
    }

    /**
     * An empty fileName or a missing file returns without calling callback, so a caller waiting on
     * it never hears back. Files are resolved through WordCourseRepository.getResourcePath.
     */
    public static void loadAnimation(final LottieAnimationView view, String fileName, final AnimationCallback callback){
        if (StringUtils.isEmpty(fileName)) {
            return;
        }
        try {
            FileInputStream is = new FileInputStream(WordCourseRepository.getResourcePath(fileName));
            l<d_2> result = e_2.a(is, fileName);
            if (result != null) {
                result.a(new h<d_2>() {
                    @Override
                    public void a(@Nullable d_2 composition) {
                        // view and callback may each be null; preloading passes null for both.
                        if (view != null) {
                            view.b();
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
                result.c(new h<Throwable>() {
                    @Override
                    public void a(@Nullable Throwable throwable) {
                        if (callback != null) {
                            callback.onAnimationLoaded(null);
                        }
                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

}
