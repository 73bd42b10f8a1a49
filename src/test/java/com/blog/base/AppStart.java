package com.blog.base;

import android.support.design.widget.TabLayout;

import com.blog.base.ui.MainActivity;

import en.blogapp.annauniv.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.BlogServer;

/**
 * The start example: `mvn -B -q test -Dtest=AppStart -Dblogsite=tistory` (or naverblog, wise).
 * It starts the server stand-in, launches the app as a user would and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        BlogServer server = AppHost.start(System.getProperty("blogsite"));
        try {
            MainActivity main = AppHost.launch();
            TabLayout tabs = main.findViewById(R.id.tab_layout);
            StringBuilder screen = new StringBuilder("== " + main.getTitle() + " (" + BlogUtils.getBlogInfo(main, "blogsite") + ")\ntabs:");
            for (int i = 0; i < tabs.getTabCount(); i++) {
                screen.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText()).append(i == tabs.getSelectedTabPosition() ? "]" : "");
            }
            screen.append("\nfirst rows:");
            for (String row : AppHost.rows(main)) {
                screen.append("\n  - ").append(row);
            }
            System.out.println(screen);
        } finally {
            server.stop();
        }
    }
}
