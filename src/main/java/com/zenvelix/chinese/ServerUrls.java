/*
 * Holds the API addresses; baseUrl uses the "dev_server" preference when it is set, reading it
 * once when ApiEndpoints initializes, so later changes apply only after a process restart.
 */
package com.zenvelix.chinese;

import com.zenvelix.chinese.util.StringUtils;

public interface ServerUrls {
    interface ApiEndpoints {
        String baseUrl = (StringUtils.isEmpty(PandaApplication.getPrefs().getString("dev_server")))
                ? ("https://api.lessonapp.example/")
                : (PandaApplication.getPrefs().getString("dev_server"));
        String apiUrl = baseUrl + "api/";
        String aboutPageUrl = baseUrl + "page/about";
    }
}
