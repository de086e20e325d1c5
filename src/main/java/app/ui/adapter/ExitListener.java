/*
 * Click handler that ends the whole process with exit status zero when its view is tapped.
 */
package app.ui.adapter;

import android.view.View;

class ExitListener implements View.OnClickListener {
    ExitListener(MenuItemListener menuItemListener) {
        
    }

    @Override
    public void onClick(View v) {
        System.exit(0);
    }
}
