package com.zenvelix.chinese.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.zenvelix.chinese.PandaApplication;

import java.util.Locale;

public class LocaleUtil {

  private static Resources localizedResources;
  private static String languagePreference="";

  /**
   * Get an app string value, in the user preference locale
   *
   * @param resId resource string id
   * @return localized string as java.lang.String
   */
  public static String getLocalizedString(int resId) {
    String preference = PandaApplication.getPrefs().getString("user_language_preference");//获取语言偏好贮存
    if (localizedResources == null || !preference.equals(languagePreference)) {
      // initialize, and again when the preference has changed since
      languagePreference = preference;
      Context appContext = PandaApplication.getInstance();//获取全局context
      if (appContext != null) {
        localizedResources = appContext.getResources();
        if (localizedResources!=null)
          localizedResources =createLocalizedResources(localizedResources,languagePreference);
      }
    }

    //资源不可用时返回空字符串
    if (localizedResources == null) {
      return "";
    }

    //使用用户偏好的语言获取并返回结果
    if (languagePreference == null || "".equals(languagePreference)) {
      return localizedResources.getString(resId);
    }else {
      return localizedResources.getString(resId);
    }
  }

private static Resources createLocalizedResources(Resources resources,String languagePreference){
  //使用预设语言
  Configuration configuration=new Configuration(resources.getConfiguration());
  configuration.locale=new Locale(languagePreference);
  return new Resources(resources.getAssets(),resources.getDisplayMetrics(),configuration);
}

}
