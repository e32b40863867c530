/*
 * Defines the common page skeleton. onCreate first asks the subclass for its layout through the
 * abstract setContentView. If the subclass enables the toolbar, it then installs R.id.toolbar as
 * the support action bar and shows the Up arrow only when isParentReachable reports a parent page.
 * Pressing that arrow finishes the page, so the user lands on whatever activity lies beneath it on
 * the back stack. Several abstract answers are called inside this onCreate, so subclasses must be
 * able to give them before any of their own onCreate code runs.
 */
package com.lorbenia.uut230418;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base activity of the app's pages.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * @return true if a parent page can be reached with the Up arrow
     */
    protected abstract boolean isParentReachable();

    /**
     * @return true to use the layout's toolbar as the action bar
     */
    protected abstract boolean isToolbarEnabled();

    /**
     * @return true if this page shows a single item
     */
    protected abstract boolean isDetailActivity();

    /**
     * @return true if this page handles a custom window color
     */
    protected abstract boolean getHandleCustomWindowColor();

    /**
     * @return a string array of fully qualified parent page names
     */
    public abstract String [] getParentClassNamesArray();

    /**
     * @return the activity type used for analytics
     */
    protected abstract String getActivityTypeForAnalytics();

    /**
     * @return the activity title used for analytics
     */
    protected abstract String getActivityTitleForAnalytics();

    /**
     * Sets the layout of the page
     */
    protected abstract void setContentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Delegate onto superclass
        super.onCreate(savedInstanceState);

        // The layout must be set before the toolbar lookup below, or findViewById would find no
        // toolbar.
        setContentView();

        // Use the layout's toolbar as the action bar
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // The action bar is non-null here because the toolbar was just installed;
            // isParentReachable runs during super.onCreate of a subclass, before that subclass's
            // own setup.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Sets the title shown in the toolbar
     * @param titleId the string resource of the title
     */
    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Handles the Up arrow by returning to the parent page
     * @param item the item to perform an action for
     * @return true if an action is handled, false otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing rather than starting the parent resumes the existing activity below this
            // one instead of creating a second copy of it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
