// Stand-in for the material-scrolling library's behavior: slides its view out of sight by the
// distance the content has scrolled, and back as it scrolls back.
package jp.satorufujiwara.scrolling;

import android.view.View;

public class ScrollBehavior extends MaterialScrollingLayout.Behavior {
    @Override
    protected void onScrolled(View target, int scrollY, int dy) {
        target.setTranslationY(Math.min(scrollY, target.getHeight()));
    }
}
