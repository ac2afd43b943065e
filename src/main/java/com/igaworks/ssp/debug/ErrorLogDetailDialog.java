/*
 * Shows a full-screen debug view of one error log entry, with a header holding a back arrow, a row
 * with the network name and a red badge holding the error title, the placement id below that row,
 * and a scrolling white card holding the error message. The constructor replaces null arguments
 * with placeholder text, then runs window setup, view building and view population in that order.
 * Population must come after building, because populateViews fills the titleView, messageView and
 * footerView fields that the build step creates. Any exception during construction is logged and
 * the dialog dismisses itself. The dismissed flag, set in onStop, turns later dismiss and
 * back-click calls into no-ops.
 */
package com.igaworks.ssp.debug;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Dialog for displaying complete error log details
 * Safely handles null values and provides proper error handling
 * Shows error message, placementId, and error title
 */
public class ErrorLogDetailDialog extends Dialog {

	/**
	 * These four fields are never null after the constructor runs, so populateViews can call
	 * methods on them without checks.
	 */
	private String networkName;
	private String errorMessage;
	private String placementId;
	private String errorTitle;
	/**
	 * Becomes true in onStop and is never reset, so once the dialog has stopped, both dismiss and
	 * the back listener skip dismissing it again.
	 */
	private boolean dismissed = false;
	
	/**
	 * Assigned only during buildContentView and null before it, which is why populateViews guards
	 * each one.
	 */
	private TextView titleView;
	private TextView messageView;
	private TextView footerView;
	
	/**
	 * Creates a new ErrorLogDetailDialog with safe parameter handling
	 * @param context The context in which to display the dialog
	 * @param networkName The network name (can be null)
	 * @param errorMessage The complete error message (can be null)
	 * @param placementId The placement ID (can be null)
	 * @param errorTitle The error title (can be null)
	 */
	public ErrorLogDetailDialog(Context context, String networkName, String errorMessage, String placementId, String errorTitle) {
		// The no-title theme, together with the transparent background and match-parent sizes set
		// in setupWindow, makes the dialog cover the whole screen.
		super(context, android.R.style.Theme_NoTitleBar);
		
		// Safe null handling for all parameters
		this.networkName = (networkName != null) ? networkName : "Unknown Network";
		this.errorMessage = (errorMessage != null) ? errorMessage : "No error message available";
		this.placementId = (placementId != null) ? placementId : "Unknown PlacementId";
		this.errorTitle = (errorTitle != null) ? errorTitle : "Error";
		
		// Order matters because requestWindowFeature in setupWindow has to precede setContentView
		// in buildContentView, and populateViews reads views that buildContentView creates; a
		// failure in one step skips the steps after it.
		try {
			setupWindow();
			buildContentView();
			populateViews();
		} catch (Exception e) {
			Log.e("ErrorLogDetailDialog", "Error during dialog initialization", e);
			dismiss();
		}
	}
	
	/**
	 * Sets up the dialog window with proper safety checks
	 */
	private void setupWindow() {
		try {
			// Runs first because window features can only be requested before any content view is
			// set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			final Window window = getWindow();
			// With no window, the size and status bar settings are skipped, but the constructor
			// still goes on to build the views.
			if (window == null) {
				Log.w("ErrorLogDetailDialog", "Window is null, cannot setup dialog properties");
				return;
			}
			
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
			final WindowManager.LayoutParams lp = window.getAttributes();
			if (lp != null) {
				// Match-parent width and height turn the dialog into a full-screen page instead of
				// a centred box.
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.gravity = Gravity.CENTER;
				window.setAttributes(lp);
			}
			
			// Set status bar properties with error handling
			try {
				// Kept in its own try so that a status bar failure is logged as a warning rather
				// than reaching the outer handler's error log.
				setStatusBarProperties(window);
			} catch (Exception e) {
				Log.w("ErrorLogDetailDialog", "Error setting status bar properties", e);
			}
			
		} catch (Exception e) {
			Log.e("ErrorLogDetailDialog", "Error in setupDialog", e);
		}
	}
	
	/**
	 * Sets a white status bar with light status bar icons
	 */
	private void setStatusBarProperties(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Paints the status bar white, and the light-status-bar flag below switches its icons to a
		// dark colour so they stay visible on it.
		window.setStatusBarColor(Color.parseColor("#FFFFFF"));
		
		final View decor = window.getDecorView();
		if (decor != null) {
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
	
	@Override
	public void dismiss() {
		// After onStop, repeated calls do nothing, and any exception from the framework dismiss is
		// logged instead of thrown.
		if (!dismissed) {
			try {
				super.dismiss();
			} catch (Exception e) {
				Log.w("ErrorLogDetailDialog", "Error dismissing dialog", e);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Marks the dialog as gone so that later dismiss calls never reach super.dismiss.
		dismissed = true;
	}

	/**
	 * Builds the main content view with full-screen layout
	 */
	private void buildContentView() {
        // Density converts dp sizes to pixels, and the int cast truncates, so at a density of 2.0
        // a 16dp margin becomes 32 px, and at 1.5 a 12dp padding becomes 18 px.
        final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        final float density = dm.density;

        // Main container
        LinearLayout rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.rgb(245, 245, 245));
        // Because the window fills the screen, top padding equal to the status bar height keeps
        // the header from sitting under the status bar.
        rootView.setPadding(0, getStatusBarHeight(), 0, 0);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ));

        // Header
        LinearLayout header = createHeader(density);
        rootView.addView(header);

        // Info Section
        LinearLayout infoSection = createInfoSection(density);
        rootView.addView(infoSection);

        // Content area
        LinearLayout contentArea = new LinearLayout(getContext());
        contentArea.setOrientation(LinearLayout.VERTICAL);
        contentArea.setBackgroundColor(Color.rgb(245, 245, 245));
        contentArea.setPadding(0, 0, 0, (int)(16 * density));
        // A height of 0 with weight 1 gives this area all the vertical space left after the 56dp
        // header and the info section, which is 42dp tall plus a 16dp top margin.
        contentArea.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0,
            1
        ));

        // Message scroll view
        ScrollView messageScroll = createMessageScroll(density);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Margins are set on the left, top and right only; the space at the bottom comes from the
        // content area's 16dp bottom padding.
        scrollParams.setMargins(
            (int)(16 * density),
            (int)(16 * density),
            (int)(16 * density),
            0
        );
        messageScroll.setLayoutParams(scrollParams);
        contentArea.addView(messageScroll);

        rootView.addView(contentArea);

        setContentView(rootView);
    }
	
	/**
	 * Creates the header layout with back button and title
	 */
	private LinearLayout createHeader(float density) {
        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(
            (int)(16 * density),
            (int)(12 * density),
            (int)(16 * density),
            (int)(12 * density)
        );
        // A fixed 56dp height with 12dp of vertical padding leaves 32dp for the arrow and the
        // title.
        header.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int)(56 * density)
        ));

        // Back button
        TextView backButton = new TextView(getContext());
        backButton.setText("←");
        backButton.setTextSize(20);
        backButton.setTextColor(Color.BLACK);
        // Tapping the arrow dismisses the dialog through BackClickListener.
        backButton.setOnClickListener(new BackClickListener());

        // Title
        TextView titleView = new TextView(getContext());
        // This local titleView hides the field of the same name and always shows the fixed text
        // "Error Log"; the field is assigned later, in createInfoSection.
        titleView.setText("Error Log");
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setTypeface(null, android.graphics.Typeface.BOLD);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        titleParams.leftMargin = (int)(12 * density);
        titleView.setLayoutParams(titleParams);

        header.addView(backButton);
        header.addView(titleView);

        return header;
    }
	
	/**
	 * Creates the info section with network name and metadata
	 */
	private LinearLayout createInfoSection(float density) {
        LinearLayout infoSection = new LinearLayout(getContext());
        infoSection.setOrientation(LinearLayout.VERTICAL);
        infoSection.setBackgroundColor(Color.rgb(245, 245, 245));
        // The fixed 42dp height holds the 24dp top row plus the 16dp footer.
        LinearLayout.LayoutParams sectionParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int)(42 * density)
        );
        sectionParams.topMargin = (int)(16 * density);
        sectionParams.leftMargin = (int)(16 * density);
        sectionParams.rightMargin = (int)(16 * density);
        infoSection.setLayoutParams(sectionParams);

        LinearLayout topRow = new LinearLayout(getContext());
        topRow.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int)(24 * density)
        ));
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setGravity(Gravity.CENTER_VERTICAL);


        // Title view - network name
         titleView = new TextView(getContext());
        // This assignment sets the field, which populateViews later fills with the network name.
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        titleView.setTypeface(null, android.graphics.Typeface.BOLD);

        // A zero-width spacer with weight 1 takes up the free width, pushing the badge to the
        // right end of the row.
        View spacerView = new View(getContext());
        spacerView.setLayoutParams(new LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1.0f
        ));


        // Error title badge
        TextView errorBadgeView = new TextView(getContext());
        // errorTitle is already non-null here because the constructor put "Error" in place of a
        // null title.
        errorBadgeView.setText(errorTitle);
        errorBadgeView.setTextColor(Color.WHITE);
        errorBadgeView.setTextSize(12);
        errorBadgeView.setGravity(Gravity.CENTER);
        errorBadgeView.setPadding(
            (int)(8 * density),
            (int)(4 * density),
            (int)(8 * density),
            (int)(4 * density)
        );
        // If building the rounded drawable fails, the badge falls back to a flat background in the
        // same red.
        try {
            GradientDrawable badgeBg = new GradientDrawable();
            badgeBg.setColor(0xFFF44336);  // 빨간색 (Material Red 500)
            badgeBg.setCornerRadius(4 * density);
            errorBadgeView.setBackground(badgeBg);
        } catch (Exception e) {
            errorBadgeView.setBackgroundColor(0xFFF44336);
        }

        topRow.addView(titleView);
        topRow.addView(spacerView);
        topRow.addView(errorBadgeView);

         // Assigns the field that populateViews fills with the placement id; the fixed 16dp height
         // fits one line of 12sp text.
         footerView = new TextView(getContext());
        footerView.setTextColor(Color.rgb(153, 153, 153));  // 회색
        footerView.setTextSize(12);
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            (int)(16 * density)
        );
        footerView.setLayoutParams(footerParams);


        infoSection.addView(topRow);
        infoSection.addView(footerView);

        return infoSection;
    }
	
	/**
	 * Creates the scrollable message view
	 */
	private ScrollView createMessageScroll(float density) {
        ScrollView scrollView = new ScrollView(getContext());

        // Set rounded corner background
        try {
            // As with the badge, a failure here leaves a plain white background without rounded
            // corners.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(8 * density);
            scrollView.setBackground(bg);
        } catch (Exception e) {
            scrollView.setBackgroundColor(Color.WHITE);
        }

        messageView = new TextView(getContext());
        messageView.setTextColor(Color.rgb(51, 51, 51));
        messageView.setTextSize(13);
        messageView.setPadding(
            (int)(16 * density),
            (int)(16 * density),
            (int)(16 * density),
            (int)(16 * density)
        );
        messageView.setGravity(Gravity.TOP | Gravity.LEFT);
        messageView.setBackgroundColor(Color.WHITE);
        // Caps the text at 500 lines; together with the 10000-character cut in populateViews, this
        // bounds how much text the view lays out.
        messageView.setMaxLines(500);

        // A ScrollView takes a single child, so the message view is its only content and long text
        // scrolls inside the card.
        scrollView.addView(messageView);
        return scrollView;
    }
	
	/**
	 * Populates the views with data safely
	 */
	private void populateViews() {
		try {
			// Each view is checked because a failed build step can leave any of them null.
			if (titleView != null) {
				titleView.setText(networkName);
			}
			
			if (messageView != null) {
				// Messages over 10000 characters are cut, so a 12000-character message shows its
				// first 10000 characters followed by "... [truncated]", 10015 characters in all.
				String displayMessage = errorMessage;
				// Limit message length
				if (displayMessage.length() > 10000) {
					displayMessage = displayMessage.substring(0, 10000) + "... [truncated]";
				}
				messageView.setText(displayMessage);
			}

			if (footerView != null) {
				footerView.setText(placementId);
			}


		} catch (Exception e) {
			Log.e("ErrorLogDetailDialog", "Error populating data", e);
		}
	}

	/**
	 * 상태바 높이 반환
	 */
	private int getStatusBarHeight() {
		try {
			Context context = getContext();
			if (context == null) {
				return 0;
			}
			// Looks up the platform's status_bar_height dimension by name; an identifier of 0
			// means it was not found, and the method then returns 0, leaving the root with no top
			// padding.
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				return context.getResources().getDimensionPixelSize(resourceId);
			}
		} catch (Exception e) {
			Log.w("ErrorLogDetailDialog", "Error getting status bar height", e);
		}
		return 0;
	}

	/**
	 * Safe back click listener
	 */
	private class BackClickListener implements View.OnClickListener {
		/**
		 * Being a non-static inner class lets the listener read dismissed and call this dialog's
		 * dismiss, which repeats the same check.
		 */
		@Override
		public void onClick(View v) {
			if (!dismissed) {
				dismiss();
			}
		}
	}
	
}
