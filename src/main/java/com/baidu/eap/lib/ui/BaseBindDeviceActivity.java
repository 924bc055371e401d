/*
 * Base for device-binding screens. It sets the theme and hides the title before content exists,
 * then reads the Ticket from the launch intent or any later intent. After creation it wires an
 * optional back image to onBackPressed, and on tablets it narrows the content holder to a standard
 * width. Views can also be found by their generated id field name.
 */
package com.baidu.eap.lib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.bpit.android.utils.ViewConfigurationHelper;
import com.baidu.eap.lib.R;
import com.baidu.eap.lib.models.Ticket;

import auth.session.TicketBundles;

import drawable.DrawableWrapper;

public abstract class BaseBindDeviceActivity extends BaseActivity {

    public Ticket ticket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The window feature must be requested before any content is set; failures here are
            // ignored so creation continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTheme(getThemeResId());
        } catch (Exception e) {

        }

        super.onCreate(savedInstanceState);
        // Routing the launch intent through onNewIntent parses the ticket the same way on creation
        // and on redelivery.
        onNewIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // An intent without a "ticket" extra keeps the previous ticket.
        if (intent.hasExtra("ticket")) {
            ticket = TicketBundles.ticketFromBundle(intent.getBundleExtra("ticket"));
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ImageView imageViewBack = findViewByName("imageViewBack");
        if (imageViewBack != null) {
            imageViewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // The back image keeps its drawable, wrapped in DrawableWrapper.
            imageViewBack.setImageDrawable(new DrawableWrapper(imageViewBack.getDrawable()));
        }
    }

    public String getViewIdString(View view) {
        int id = view.getId();
        // Returns the numeric id as decimal text, for example "-1" for a view with no id.
        return "" + id;
    }

    // Looks up the view id by its field name in the generated id class
    public <T extends View> T findViewByName(String name) {
        int id = 0;
        try {
            id = R.ViewIds.class.getDeclaredField(name).getInt(null);
        } catch (Exception e) {
            // When the field is missing the id stays 0 and the exception is only printed; the
            // returned view is cast unchecked to the caller's type.
            e.printStackTrace();
        }
        return (T) this.findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        if (ViewConfigurationHelper.isTablet(this)) {
            View contentHolder = findViewById(R.ViewIds.contentHolder);
            if (contentHolder instanceof ViewGroup) {
                // Only a ViewGroup holder is resized; its width comes from
                // ViewConfigurationHelper's standard width.
                contentHolder.getLayoutParams().width = ViewConfigurationHelper.getStandardWidthInPx(this);
                contentHolder.requestLayout();
            }
        }
    }

    public Ticket getTicket() {
        return ticket;
    }
}
