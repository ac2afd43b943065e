/*
 * Shows an in-app debug screen with two tabs: cards for ad units, each with its request log, and
 * cards for adapters, each with its readiness and SDK and adapter versions. onCreate sets up the
 * window insets, binds the views, wires the tab, close and clear listeners, and fills both lists
 * from the SspManager singleton. Each list adapter keeps its own copy of the entries. An ad unit
 * card expands on click to show its request rows, and error or no-fill rows open a detail dialog.
 * The public refresh methods post reload work to the UI thread. Listeners, adapters and refresh
 * tasks reach the activity through weak references and stop once it is finishing or gone.
 */
package com.igaworks.ssp.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.ssp.AdUnitEntry;
import com.igaworks.ssp.AdapterEntry;
import com.igaworks.ssp.FillStatus;
import com.igaworks.ssp.R;
import com.igaworks.ssp.RequestLogEntry;
import com.igaworks.ssp.SspManager;
import com.igaworks.ssp.common.AdPopcornSSPUpdateLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * AdInspector 광고 로그 확인 액티비티입니다.
 *
 * <p>Ad Units와 Adapter 탭으로 구분되어 있으며, 광고 유닛별 상세 정보와
 * 어댑터별 초기화 상태를 확인할 수 있습니다.</p>
 */
public class AdInspectorActivity extends Activity {

    /**
     * View fields are filled by bindViews and set back to null in onDestroy. Any of them is null
     * if the inflated layout lacks its id. Most users check for null, but selectTab uses the tab
     * labels and lists directly.
     */
    private TextView titleView;
    private TextView sdkVersionView;
    private TextView closeButton;
    private TextView adUnitsTab;
    private TextView adaptersTab;
    private View tabIndicator;
    private ListView adUnitsList;
    private ListView adaptersList;
    private LinearLayout clearAllContainer;
    private View clearAllDivider;
    private TextView clearAllButton;

    /**
     * Tracks the visible tab. It starts true to match the default Ad Units tab, and selectTab
     * compares against it to skip restyling when the same tab is chosen again.
     * updateClearAllVisibility also reads it, so Clear All only appears on the Ad Units tab.
     */
    private boolean adUnitsTabSelected = true;
    /**
     * These adapters are created on the first load and reused afterwards, so a refresh only swaps
     * their data. onDestroy clears and nulls them.
     */
    private AdUnitAdapter adUnitsAdapter;
    private AdapterListAdapter adaptersAdapter;

    // Listener 재사용을 위한 필드
    private TabClickListener tabClickListener;
    private CloseClickListener closeClickListener;
    private ClearClickListener clearClickListener;

    /**
     * Back closes the inspector; finish() is called after the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window setup depends on the API level. On Android 15 and later, content draws edge to
        // edge behind transparent bars and the decor view is padded by the bar insets. On older
        // versions, a white status bar with dark icons is used instead.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (window != null) {
                window.setDecorFitsSystemWindows(false);
                window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
                window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);
                // Android 15+에서 상/하단 영역 대응을 위해 패딩 설정
                window.getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
                    // The top padding comes from the status bar and the bottom from the navigation
                    // bar. Left and right come from the navigation bar so a side bar in landscape
                    // does not cover content. Example: a 24px status bar and a 48px bottom nav bar
                    // give padding (0, 24, 0, 48).
                    int statusBarHeight = insets.getInsets(WindowInsets.Type.statusBars()).top;
                    int navBarHeight = insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                    view.setPadding(
                        insets.getInsets(WindowInsets.Type.navigationBars()).left,
                        statusBarHeight,
                        insets.getInsets(WindowInsets.Type.navigationBars()).right,
                        navBarHeight
                    );
                    // The insets are returned unconsumed, so child views still receive them after
                    // the decor view has padded itself.
                    return insets;
                });
            }
        } else if (window != null) {
            // This flag lets the window paint the system bar backgrounds, which setStatusBarColor
            // needs in order to show the white color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.WHITE); // #ffffff
            
            // Light Status Bar 설정
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );

            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        // The layout must be inflated before bindViews, since findViewById only finds views in the
        // content already set.
        setContentView(R.layout.activity_ad_inspector_simple);
        
        // The order matters. Views must be bound before tabs, lists and buttons use them.
        // loadAdUnits ends in updateClearAllVisibility, which reads adUnitsTabSelected and the
        // clear views, so those are ready before the lists load.
        bindViews();
        bindTabs();
        loadAdUnits();
        loadAdapters();
        bindCloseButton();
        bindClearButton();
    }

    @Override
    protected void onDestroy() {
        // After this point, adUnitsList and adaptersList are null, so a late loadAdUnits or
        // loadAdapters returns at its first check. Posted refresh tasks also check isDestroyed
        // before calling them.
        super.onDestroy();

        // 어댑터 리스트 정리
        if (adUnitsAdapter != null) {
            // clearItems empties the adapter's private copy without notifying the list, because
            // the screen is going away.
            adUnitsAdapter.clearItems();
            adUnitsAdapter = null;
        }

        if (adaptersAdapter != null) {
            adaptersAdapter.clearItems();
            adaptersAdapter = null;
        }

        // Listener 참조 제거
        tabClickListener = null;
        // Listener objects are dropped here. The views themselves still hold them until the views
        // are released.
        closeClickListener = null;
        clearClickListener = null;

        // View 참조 정리
        titleView = null;
        sdkVersionView = null;
        closeButton = null;
        adUnitsTab = null;
        adaptersTab = null;
        tabIndicator = null;
        adUnitsList = null;
        adaptersList = null;
        clearAllContainer = null;
        clearAllDivider = null;
        clearAllButton = null;
    }

    /**
     * Ad Units 데이터만 새로고침합니다.
     */
    public void refreshAdUnitsData() {
        // Returns early once the activity is finishing or destroyed. runOnUiThread runs the task
        // at once if already on the UI thread; otherwise it posts the task. The task checks the
        // state again, because the activity can finish before a posted task runs.
        if (isFinishing()) {
            return;
        }

        if (isDestroyed()) {
            return;
        }

        // 메인 스레드에서 실행 (UI 업데이트 필수)
        // WeakReference를 사용하여 메모리 누수 방지
        runOnUiThread(new RefreshAdUnitsTask(this));
    }

    /**
     * Ad Units와 Adapters 데이터를 새로고침합니다.
     */
    public void refreshData() {
        // Same as refreshAdUnitsData, but the posted task reloads both tabs: ad units first, then
        // adapters.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // 메인 스레드에서 실행 (UI 업데이트 필수)
        // WeakReference를 사용하여 메모리 누수 방지
        runOnUiThread(new RefreshAllTask(this));
    }

    /**
     * One TabClickListener is created and shared by both tabs. It tells them apart by the tag
     * strings set here, so those strings must match the ones TabClickListener compares against.
     */
    private void bindTabs() {
        // Listener 재사용
        if (tabClickListener == null) {
            tabClickListener = new TabClickListener(this);
        }
        
        // View에 태그 설정 (Listener에서 구분용)
        if (adUnitsTab != null) {
            adUnitsTab.setOnClickListener(tabClickListener);
            adUnitsTab.setTag("adunits_tab");
        }
        if (adaptersTab != null) {
            adaptersTab.setOnClickListener(tabClickListener);
            adaptersTab.setTag("adapter_tab");
        }
        
        // 기본 선택
        selectTab(true);
    }

    /**
     * The close listener is created once and reused if this runs again. Nothing is wired when the
     * layout has no close view.
     */
    private void bindCloseButton() {
        if (closeButton != null) {
            // Listener 재사용
            if (closeClickListener == null) {
                closeClickListener = new CloseClickListener(this);
            }
            closeButton.setOnClickListener(closeClickListener);
        }
    }


    /**
     * Reads the current ad unit entries from SspManager and copies them into the adapter, either
     * at construction or through setItems. It then reattaches the adapter, hides the press
     * highlight, installs a fresh item-click listener, and updates the Clear All row. An empty
     * entry list yields an empty list and a hidden Clear All row.
     */
    private void loadAdUnits() {
        if (adUnitsList == null) {
            return;
        }
        List<AdUnitEntry> items = SspManager.getInstance().getAdUnitEntries();
        
        // 어댑터가 없으면 생성, 있으면 데이터만 업데이트
        if (adUnitsAdapter == null) {
            adUnitsAdapter = new AdUnitAdapter(items, this);
        } else {
            adUnitsAdapter.setItems(items);
        }
        // setAdapter runs on every load, including after setItems, so the ListView always reads
        // the current count from the reused adapter.
        adUnitsList.setAdapter(adUnitsAdapter);
        // 클릭 시 selector(listSelector) 표시 비활성화
        adUnitsList.setSelector(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Each load installs a new ItemClickListener. It holds the adapter only weakly and toggles
        // the tapped entry's expanded flag.
        adUnitsList.setOnItemClickListener(new ItemClickListener(adUnitsAdapter));
        // This is called on every load because the button's visibility depends on the entry count,
        // which changes with each refresh.
        updateClearAllVisibility();
    }

    /**
     * Mirrors loadAdUnits for adapter entries. This list has no item-click handler and no Clear
     * All row, so there is no visibility update.
     */
    private void loadAdapters() {
        if (adaptersList == null) {
            return;
        }
        List<AdapterEntry> entries = SspManager.getInstance().getAdapterEntries();
        
        // 어댑터가 없으면 생성, 있으면 데이터만 업데이트
        if (adaptersAdapter == null) {
            adaptersAdapter = new AdapterListAdapter(entries, this);
        } else {
            adaptersAdapter.setItems(entries);
        }
        // 클릭 시 selector(listSelector) 표시 비활성화
        adaptersList.setSelector(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        adaptersList.setAdapter(adaptersAdapter);
    }

    /**
     * The Clear All listener is created once and attached only if the button exists in the layout.
     */
    private void bindClearButton() {
        if (clearAllButton != null) {
            // Listener 재사용
            if (clearClickListener == null) {
                clearClickListener = new ClearClickListener(this);
            }
            clearAllButton.setOnClickListener(clearClickListener);
        }
    }

    /**
     * Looks up every view by id once and shows the SDK version as "v" followed by
     * AdPopcornSSPUpdateLog.SDK_VERSION_NUM.
     */
    private void bindViews() {
        titleView = findViewById(R.id.tv_title);
        sdkVersionView = findViewById(R.id.tv_sdk_version);
        closeButton = findViewById(R.id.tv_close);
        adUnitsTab = findViewById(R.id.tab_ad_units);
        adaptersTab = findViewById(R.id.tab_adapter);
        tabIndicator = findViewById(R.id.tab_indicator);
        adUnitsList = findViewById(R.id.list_ad_units);
        adaptersList = findViewById(R.id.list_adapter);
        clearAllContainer = findViewById(R.id.container_clear_all);
        clearAllDivider = findViewById(R.id.divider_clear_all);
        clearAllButton = findViewById(R.id.btn_clear_all);
        if (sdkVersionView != null) {
            sdkVersionView.setText("v" + AdPopcornSSPUpdateLog.SDK_VERSION_NUM);
        }
    }

    /**
     * Restyles both tab labels (selected in blue bold, the other in gray normal), swaps which list
     * is visible, and sets the indicator's layout weight. It returns without changes when the
     * requested tab is already the current one.
     */
    private void selectTab(boolean selectAdUnits) {
        // 이미 선택된 탭과 같으면 아무것도 하지 않음
        if (adUnitsTabSelected == selectAdUnits) {
            return;
        }
        
        adUnitsTabSelected = selectAdUnits;

        if (selectAdUnits) {
            // AdUnit 탭 선택
            adUnitsTab.setTextColor(0xFF2196F3); // #2196F3
            adUnitsTab.setTypeface(null, android.graphics.Typeface.BOLD);
            adaptersTab.setTextColor(0xFF666666); // #666666
            adaptersTab.setTypeface(null, android.graphics.Typeface.NORMAL);
            adUnitsList.setVisibility(View.VISIBLE);
            adaptersList.setVisibility(View.GONE);
            // On the Ad Units tab, Clear All visibility depends on the entry count, so it goes
            // through updateClearAllVisibility. The Adapter branch below hides the row
            // unconditionally.
            updateClearAllVisibility();
            if (tabIndicator != null) {
                // The cast assumes the indicator's parent is a LinearLayout. Its weight is 1 on
                // the Ad Units tab and 0 on the Adapter tab, and the new params are set back so
                // the layout is redone.
                android.widget.LinearLayout.LayoutParams indicatorParams = (android.widget.LinearLayout.LayoutParams) tabIndicator.getLayoutParams();
                indicatorParams.weight = 1;
                tabIndicator.setLayoutParams(indicatorParams);
            }
        } else {
            // Adapter 탭 선택
            adaptersTab.setTextColor(0xFF2196F3); // #2196F3
            adaptersTab.setTypeface(null, android.graphics.Typeface.BOLD);
            adUnitsTab.setTextColor(0xFF666666); // #666666
            adUnitsTab.setTypeface(null, android.graphics.Typeface.NORMAL);
            adaptersList.setVisibility(View.VISIBLE);
            adUnitsList.setVisibility(View.GONE);
            // Adapter 탭일 때는 Clear All 버튼 숨김
            if (clearAllContainer != null) {
                clearAllContainer.setVisibility(View.GONE);
            }
            if (clearAllDivider != null) {
                clearAllDivider.setVisibility(View.GONE);
            }
            if (tabIndicator != null) {
                android.widget.LinearLayout.LayoutParams indicatorParams = (android.widget.LinearLayout.LayoutParams) tabIndicator.getLayoutParams();
                indicatorParams.weight = 0;
                tabIndicator.setLayoutParams(indicatorParams);
            }
        }
    }

    /**
     * Shows the Clear All row and its divider only on the Ad Units tab when SspManager reports at
     * least one entry. Example: Adapter tab with a count of 3 gives GONE; Ad Units tab with a
     * count of 0 gives GONE; Ad Units tab with a count of 2 gives VISIBLE. Nothing changes when
     * either view is missing.
     */
    private void updateClearAllVisibility() {
        if (clearAllContainer == null || clearAllDivider == null) {
            return;
        }
        boolean shouldShow = adUnitsTabSelected && SspManager.getInstance().getAdUnitEntryCount() > 0;
        int visibility = shouldShow ? View.VISIBLE : View.GONE;
        clearAllContainer.setVisibility(visibility);
        clearAllDivider.setVisibility(visibility);
    }

    /**
     * 광고 유닛 데이터용 Adapter
     */
    private static class AdUnitAdapter extends BaseAdapter {

        /**
         * The adapter is kept by the ListView, so it holds the activity weakly. getView checks the
         * reference before building any view.
         */
        private final WeakReference<Activity> activityRef;
        /**
         * This is a private copy of the entries. setItems replaces its contents in place, so the
         * list reference itself never changes.
         */
        private List<AdUnitEntry> items;

        public AdUnitAdapter(List<AdUnitEntry> items, Activity activity) {
            // Copying means later changes to the caller's list show up only after the next
            // setItems.
            this.items = new ArrayList<>(items);
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Clears the old contents, copies in the new entries, then notifies the ListView so
         * visible rows are rebound.
         */
        public void setItems(List<AdUnitEntry> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        /**
         * Returns the live internal list, not a copy. ItemClickListener indexes into it and
         * toggles entries in place.
         */
        public List<AdUnitEntry> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids are not stable across refreshes or Clear All.
            return position;
        }

        /**
         * There is one listener per view holder, reused across recycling. bindAdUnit calls setItem
         * each time, so a click toggles whichever entry the recycled card currently shows.
         * notifyDataSetChanged then rebinds the card, which shows or hides its detail panel.
         */
        private static class AdUnitClickListener implements View.OnClickListener {
            private final BaseAdapter adapter;
            private AdUnitEntry currentItem;

            AdUnitClickListener(BaseAdapter adapter) {
                this.adapter = adapter;
            }

            void setItem(AdUnitEntry item) {
                this.currentItem = item;
            }

            @Override
            public void onClick(View v) {
                // currentItem stays null until the first bind; a click before that does nothing.
                if (currentItem != null) {
                    // 상태 토글
                    currentItem.setExpanded(!currentItem.isExpanded());
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Activity 상태 확인
            Activity activity = activityRef.get();
            // If the activity is gone or finishing, a plain untagged "Loading..." TextView is
            // returned instead of building a card.
            if (activity == null || activity.isFinishing()) {
                TextView loadingView = new TextView(parent.getContext());
                loadingView.setText("Loading...");
                loadingView.setPadding(16, 16, 16, 16);
                return loadingView;
            }

            final AdUnitEntry item = items.get(position);
            AdUnitViewHolder holder;
            
            // This is the view holder pattern. A new card is built and its holder stored in the
            // tag; a recycled view reuses its tagged holder, so only rebinding is needed.
            if (convertView == null) {
                holder = new AdUnitViewHolder();
                convertView = createAdUnitView(holder);
                convertView.setTag(holder);
            } else {
                holder = (AdUnitViewHolder) convertView.getTag();
            }
            
            bindAdUnit(holder, item);
            return convertView;
        }

        /**
         * Holds references to the child views that bindAdUnit updates. divider and logRow are kept
         * because they are the fixed first two children of requestList.
         */
        private class AdUnitViewHolder {
            LinearLayout cardLayout;
            LinearLayout timeRow;
            ImageView clockIcon;
            TextView timeText;
            TextView fillStatusBadge;
            TextView titleText;
            TextView summaryText;
            ImageView expandIcon;
            LinearLayout detailPanel;
            LinearLayout requestList;
            View divider;
            LinearLayout logRow;
            ImageView logIcon;
            TextView logLabel;
            AdUnitClickListener clickListener; // Listener 재사용을 위한 필드
        }

        /**
         * Maps a request status to a single glyph and a color. Comparison uses the lowercased,
         * trimmed text, so "FILL" and " Fill " both become a green check. Any unrecognized status
         * gets a gray dot.
         */
        private void applyStatusStyle(TextView textView, String status) {
            // 상태값은 소문자로 비교하기 위해 trim 및 소문자 변환
            String normalizedStatus = status.toLowerCase().trim();
            
            switch (normalizedStatus) {
                case "fill":
                    textView.setText("✓");
                    textView.setTextColor(0xFF4CAF50);
                    break;
                case "error":
                    textView.setText("✗");
                    textView.setTextColor(0xFFF44336);
                    break;
                case "no fill":
                    textView.setText("•");
                    textView.setTextColor(0xFFFF5722); // 오렌지색
                    break;
                case "reward event":
                    textView.setText("+");
                    textView.setTextColor(0xFF999999);
                    break;
                default:
                    textView.setText("•");
                    textView.setTextColor(0xFF666666);
            }
            textView.setTextSize(12);
        }

        /**
         * Builds a card entirely in code. A root with outer padding holds the card. The card
         * contains a header row (clock and time, spacer, fill badge), the title, a summary row
         * (text, spacer, expand icon), and a hidden detail panel. Inside that panel, requestList
         * starts with the divider and the "Request Log" row.
         */
        private View createAdUnitView(AdUnitViewHolder holder) {
            Activity activity = activityRef.get();
            Context context = activity;
            
            // density converts dp to pixels. The outer margins round: at density 2.625, 10 * 2.625
            // + 0.5 = 26.75, which becomes 26px. The other sizes below truncate, for example 15dp
            // becomes 39px.
            float density = context.getResources().getDisplayMetrics().density;

            // 카드 바깥 여백 (상하 10dp, 좌우 16dp)
            int edge10 = (int) (10 * density + 0.5f);
            int edge16 = (int) (16 * density + 0.5f);
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setPadding(edge16, edge10, edge16, edge10);

            // 실제 카드 (흰색, 라운드, elevation)
            LinearLayout cardLayout = new LinearLayout(context);
            cardLayout.setOrientation(LinearLayout.VERTICAL);
            // These card padding values are raw pixels, not scaled by density, so the spacing
            // shrinks on denser screens.
            cardLayout.setPadding(32, 24, 32, 24);
            cardLayout.setBackgroundColor(0xFFFFFFFF);
            // If setting the elevation or the rounded background throws, the card keeps a flat
            // white background instead.
            try {
                cardLayout.setElevation(6f);
                android.graphics.drawable.GradientDrawable cardBackground = new android.graphics.drawable.GradientDrawable();
                cardBackground.setColor(0xFFFFFFFF);
                cardBackground.setCornerRadius(16f);
                cardLayout.setBackground(cardBackground);
            } catch (Exception ignored) {
                cardLayout.setBackgroundColor(0xFFFFFFFF);
            }

            // 시간 + 상태 배지
            LinearLayout headerRow = new LinearLayout(context);
            headerRow.setOrientation(LinearLayout.HORIZONTAL);
            headerRow.setGravity(Gravity.CENTER_VERTICAL);

            // 시간 표시 (clock icon + text)
            LinearLayout timeRow = new LinearLayout(context);
            // The time row is fixed at 20dp tall, so the 15dp clock icon and the text are centered
            // in it.
            LinearLayout.LayoutParams timeRowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    (int) (20 * density)
            );
            timeRow.setLayoutParams(timeRowParams);
            timeRow.setOrientation(LinearLayout.HORIZONTAL);
            timeRow.setGravity(Gravity.CENTER_VERTICAL);

            // clock 아이콘 (mipmap)
            ImageView clockIcon = new ImageView(context);
            clockIcon.setImageResource(R.mipmap.clock);
            clockIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams clockIconParams = new LinearLayout.LayoutParams(
                    (int) (15 * density),
                    (int) (15 * density)
            );
            clockIconParams.rightMargin = (int) (8 * density);
            clockIcon.setLayoutParams(clockIconParams);

            TextView timeText = new TextView(context);
            timeText.setTextColor(0xFF374151);
            timeText.setGravity(Gravity.CENTER_VERTICAL);
            timeText.setIncludeFontPadding(false); // 세로 패딩 제거로 정렬 개선
            timeText.setTextSize(12);

            timeRow.addView(clockIcon);
            timeRow.addView(timeText);

            TextView fillStatusBadge = new TextView(context);
            fillStatusBadge.setPadding(20, 10, 20, 10);
            fillStatusBadge.setGravity(Gravity.CENTER);

            // headerRow 좌우 정렬 유지를 위해 여백 추가
            View spacerHeader = new View(context);
            // The zero-width spacer with weight 1 takes all leftover width, pushing the fill badge
            // to the right edge of the header row.
            spacerHeader.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            headerRow.addView(timeRow);
            headerRow.addView(spacerHeader);
            headerRow.addView(fillStatusBadge);

            // 타이틀
            TextView titleText = new TextView(context);
            titleText.setTextColor(0xFF000000);
            titleText.setTextSize(14);
            titleText.setTypeface(null, android.graphics.Typeface.BOLD);

            // 요약 + 확장 아이콘
            LinearLayout summaryRow = new LinearLayout(context);
            summaryRow.setOrientation(LinearLayout.HORIZONTAL);
            summaryRow.setGravity(Gravity.CENTER_VERTICAL);

            TextView summaryText = new TextView(context);
            summaryText.setTextColor(0xFF999999);
            summaryText.setTextSize(12);
            ImageView expandIcon = new ImageView(context);
            expandIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams expandParams = new LinearLayout.LayoutParams(
                    (int) (20 * density),
                    (int) (20 * density)
            );
            expandParams.leftMargin = (int) (8 * density);
            expandIcon.setLayoutParams(expandParams);
            // 요약행 좌우 정렬 유지를 위해 여백 추가
            View spacerSummary = new View(context);
            spacerSummary.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            summaryRow.addView(summaryText);
            summaryRow.addView(spacerSummary);
            summaryRow.addView(expandIcon);

            // 요청/응답 리스트
            final LinearLayout detailPanel = new LinearLayout(context);
            detailPanel.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            detailParams.topMargin = (int) (16 * density);
            detailPanel.setLayoutParams(detailParams);
            // The panel starts hidden. bindAdUnit sets its visibility from the entry's expanded
            // flag on every bind.
            detailPanel.setVisibility(View.GONE);

            final LinearLayout requestList = new LinearLayout(context);
            requestList.setOrientation(LinearLayout.VERTICAL);

            // 구분선
            View divider = new View(context);
            divider.setBackgroundColor(0xFFE0E0E0);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (1 * density)
            );
            dividerParams.bottomMargin = (int) (12 * density);
            divider.setLayoutParams(dividerParams);

            // 로그 행 (아이콘 + 텍스트)
            LinearLayout logRow = new LinearLayout(context);
            logRow.setOrientation(LinearLayout.HORIZONTAL);
            logRow.setGravity(Gravity.CENTER_VERTICAL);

            // setting 아이콘 (mipmap)
            ImageView logIcon = new ImageView(context);
            logIcon.setImageResource(R.mipmap.setting);
            logIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LinearLayout.LayoutParams logIconParams = new LinearLayout.LayoutParams(
                    (int) (20 * density),
                    (int) (20 * density)
            );
            logIconParams.rightMargin = (int) (8 * density);
            logIcon.setLayoutParams(logIconParams);

            TextView logLabel = new TextView(context);
            logLabel.setText("Request Log");
            logLabel.setTextColor(0xFF000000);
            logLabel.setTextSize(14);
            logLabel.setTypeface(null, android.graphics.Typeface.BOLD);

            logRow.addView(logIcon);
            logRow.addView(logLabel);
            logRow.setPadding(0, (int) (8 * density), 0, (int) (8 * density));

            // The divider and log row sit at indices 0 and 1. bindAdUnit removes only views from
            // index 2 onward, so these two survive recycling.
            requestList.addView(divider);
            requestList.addView(logRow);

            detailPanel.addView(requestList);

            // 조립
            cardLayout.addView(headerRow);
            cardLayout.addView(titleText);
            cardLayout.addView(summaryRow);
            cardLayout.addView(detailPanel);

            // rootLayout에 cardLayout 추가
            cardLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            rootLayout.addView(cardLayout);

            holder.cardLayout = cardLayout; // 클릭 이벤트용
            holder.timeRow = timeRow;
            holder.clockIcon = clockIcon;
            holder.timeText = timeText;
            holder.fillStatusBadge = fillStatusBadge;
            holder.titleText = titleText;
            holder.summaryText = summaryText;
            holder.expandIcon = expandIcon;
            holder.detailPanel = detailPanel;
            holder.requestList = requestList;
            holder.divider = divider;
            holder.logRow = logRow;
            holder.logIcon = logIcon;
            holder.logLabel = logLabel;
            
            return rootLayout;
        }

        /**
         * Fills the time, the title and the summary ("mediation  •  network"), sets the fill
         * badge, and applies the expanded state. It then rebuilds the request rows and points the
         * reused click listener at this entry.
         */
        private void bindAdUnit(AdUnitViewHolder holder, AdUnitEntry item) {
            // 상단 시간
            holder.timeText.setText(item.getTime());
            // 타이틀
            holder.titleText.setText(item.getTitle());
            // 서브라인
            holder.summaryText.setText(item.getMediationName() + "  •  " + item.getNetworkName());

            // 우측 상태 배지 (기존 카운트 자리 재사용, 내용만 교체)
            applyFillStatus(holder.fillStatusBadge, item.getFillStatus());

            // 확장 상태 반영
            if (item.isExpanded()) {
                // Expansion is stored on the entry, not the view, so a recycled card always
                // reflects the entry it is bound to.
                holder.expandIcon.setImageResource(R.mipmap.expand_less);
                holder.detailPanel.setVisibility(View.VISIBLE);
            } else {
                holder.expandIcon.setImageResource(R.mipmap.expand_more);
                holder.detailPanel.setVisibility(View.GONE);
            }

            // 요청 리스트 재구성
            int childCount = holder.requestList.getChildCount();
            // Example: a recycled card with 5 children (divider, log row and 3 old request rows)
            // gets removeViews(2, 3). That leaves 2 children, and then this entry's rows are
            // appended.
            if (childCount > 2) {
                holder.requestList.removeViews(2, childCount - 2);
            }

            // Request Log 표시
            holder.divider.setVisibility(View.VISIBLE);
            // These two rows are shown on every bind, even when the entry has no logs.
            holder.logRow.setVisibility(View.VISIBLE);

            // A null log list adds no rows, leaving only the divider and the "Request Log"
            // heading.
            if (item.getRequestLogs() != null) {
                for (RequestLogEntry log : item.getRequestLogs()) {
                    holder.requestList.addView(createRequestRow(log, item));
                }
            }

            // 클릭 이벤트 (Listener 재사용)
            if (holder.clickListener == null) {
                // The listener is created once per holder. Later binds only call setItem, which
                // retargets it.
                holder.clickListener = new AdUnitClickListener(this);
            }
            holder.clickListener.setItem(item);
            holder.cardLayout.setOnClickListener(holder.clickListener);
        }

        /**
         * Builds one log row in one of two shapes. A reward event gets a glyph and a gray name.
         * Any other status gets a glyph, a name-and-label column that fills the width, and a
         * status badge on the right.
         */
        private View createRequestRow(RequestLogEntry log, AdUnitEntry adUnit) {
            Activity activity = activityRef.get();
            float density = activity.getResources().getDisplayMetrics().density;
            // isReward lowercases but does not trim, unlike applyStatusStyle. So only text equal
            // to "reward event" ignoring case, with no surrounding spaces, takes the reward
            // layout.
            boolean isReward = log.getStatus().toLowerCase().equals("reward event");

            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int rowPadH = (int) (8 * density);
            int rowPadV = (int) (6 * density);
            row.setPadding(rowPadH, rowPadV, rowPadH, rowPadV);
            row.setGravity(Gravity.CENTER_VERTICAL);

            // 상태 아이콘 (좌측 외부 배치)
            if (isReward) {
                TextView statusIcon = new TextView(activity);
                applyStatusStyle(statusIcon, log.getStatus());
                statusIcon.setGravity(Gravity.CENTER);
                statusIcon.setMinWidth((int) (16 * density));
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // The icon's right margin equals the row's horizontal padding, so the gap before
                // the text matches the row inset.
                iconParams.rightMargin = rowPadH;
                statusIcon.setLayoutParams(iconParams);

                TextView rewardText = new TextView(activity);
                rewardText.setText(log.getName());
                rewardText.setTextColor(0xFF999999);
                rewardText.setTextSize(12);

                row.addView(statusIcon);
                row.addView(rewardText);
            } else {
                // 스테이터스 아이콘 (Fill: 체크, Error: 엑스, No Fill: 점)
                TextView statusIcon = new TextView(activity);
                applyStatusStyle(statusIcon, log.getStatus());
                statusIcon.setGravity(Gravity.CENTER);
                statusIcon.setMinWidth((int) (16 * density));
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                iconParams.rightMargin = rowPadH;
                statusIcon.setLayoutParams(iconParams);
                // 메인 텍스트 묶음: 이름 + 서브라벨
                LinearLayout textContainer = new LinearLayout(activity);
                textContainer.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1
                );
                // Zero width with weight 1 lets the text column take the leftover space, keeping
                // the badge at the right edge.
                textContainer.setLayoutParams(textContainerParams);

                TextView nameText = new TextView(activity);
                nameText.setText(log.getName());
                nameText.setTextColor(0xFF333333);
                nameText.setTextSize(13);
                nameText.setTypeface(null, android.graphics.Typeface.BOLD);

                TextView labelText = new TextView(activity);
                labelText.setText(log.getLabel());
                labelText.setTextColor(0xFF999999);
                labelText.setTextSize(11);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                labelParams.topMargin = (int) (1 * density);
                labelText.setLayoutParams(labelParams);

                textContainer.addView(nameText);
                textContainer.addView(labelText);

                // 상태 배지 (우측), Error / No Fill에는 " >" 표시
                TextView statusBadge = new TextView(activity);
                // The " >" suffix marks badges that open a detail dialog. The check below gives
                // only these two statuses a click listener.
                if (log.getStatus().toLowerCase().trim().equals("error") ||
                    log.getStatus().toLowerCase().trim().equals("no fill")) {
                    statusBadge.setText(log.getStatus() + " >");
                } else {
                    statusBadge.setText(log.getStatus());
                }
                // applyStatusBackground sets the badge's color and rounded background. It also
                // sets padding for the fill, error and no fill statuses.
                applyStatusBackground(statusBadge, log.getStatus());
                statusBadge.setTextSize(12);
                statusBadge.setTypeface(null, android.graphics.Typeface.BOLD);

                // Error / No Fill일 때만 상세보기 클릭 이벤트 추가
                if (log.getStatus().toLowerCase().trim().equals("error") ||
                    log.getStatus().toLowerCase().trim().equals("no fill")) {
                    // The dialog gets the ad unit title in its placementId argument, along with
                    // the log's name, detail and status.
                    statusBadge.setOnClickListener(new ErrorDetailClickListener(
                            activity, log.getName(), log.getDetail(), adUnit.getTitle(), log.getStatus()));
                }

                row.addView(statusIcon);
                row.addView(textContainer);
                row.addView(statusBadge);
            }

            return row;
        }


        /**
         * Styles a status badge. Fill is blue on a light rounded background. Error and no fill
         * share the red style. A reward event gets only gray text with no background or padding.
         * Anything else gets gray text.
         */
        private void applyStatusBackground(TextView textView, String status) {
            String normalizedStatus = status.toLowerCase().trim();
            
            switch (normalizedStatus) {
                case "fill":
                    textView.setTextColor(0xFF2196F3);
                    textView.setBackgroundResource(R.drawable.status_fill_light_rounded);
                    textView.setPadding(16, 8, 16, 8);
                    break;
                case "error":
                    textView.setTextColor(0xFFF44336);
                    textView.setBackgroundResource(R.drawable.status_error_light_rounded);
                    textView.setPadding(16, 8, 16, 8);
                    break;
                case "no fill":
                    textView.setTextColor(0xFFF44336);
                    textView.setBackgroundResource(R.drawable.status_error_light_rounded);
                    textView.setPadding(16, 8, 16, 8);
                    break;
                case "reward event":
                    // 텍스트만 표시 (배경 없음)
                    textView.setTextColor(0xFF999999);
                    break;
                default:
                    textView.setTextColor(0xFF666666);
            }
        }

        /**
         * Maps the entry's FillStatus to a label and a rounded drawable for the header badge.
         * Every case uses white text and the same size and padding. Any enum constant not listed
         * falls to "Unknown" on gray.
         */
        private void applyFillStatus(TextView textView, FillStatus status) {
            String statusText;
            int bgResId;

            switch (status) {
                case FILL:
                    statusText = "Fill";
                    bgResId = R.drawable.status_fill_rect_rounded;
                    textView.setTextColor(0xFFFFFFFF);
                    break;
                case NO_FILL:
                    statusText = "No Fill";
                    bgResId = R.drawable.status_warning_rounded;
                    textView.setTextColor(0xFFFFFFFF);
                    break;
                case NO_AD:
                    statusText = "No Ad";
                    bgResId = R.drawable.status_gray_rounded;
                    textView.setTextColor(0xFFFFFFFF);
                    break;
                case ERROR:
                    statusText = "Error";
                    bgResId = R.drawable.status_error_rect_rounded;
                    textView.setTextColor(0xFFFFFFFF);
                    break;
                default:
                    statusText = "Unknown";
                    bgResId = R.drawable.status_gray_rounded;
                    textView.setTextColor(0xFFFFFFFF);
                    break;
            }

            textView.setText(statusText);
            textView.setBackgroundResource(bgResId);
            textView.setTextSize(11);
            textView.setPadding(20, 10, 20, 10);
        }

        /**
         * Empties the list without notifying, so it is meant for teardown rather than as a UI
         * refresh.
         */
        public void clearItems() {
            if (items != null) {
                items.clear();
            }
        }

    }

    /**
     * Adapter 데이터용 Adapter
     */
    private static class AdapterListAdapter extends BaseAdapter {

        /**
         * The adapter is held by the ListView and refers to the activity only weakly, same as
         * AdUnitAdapter.
         */
        private final WeakReference<Activity> activityRef;
        private List<AdapterEntry> items;

        public AdapterListAdapter(List<AdapterEntry> items, Activity activity) {
            // Copies the entries, so changes to the source list appear only after setItems.
            this.items = new ArrayList<>(items);
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Replaces the contents in place and notifies the ListView so visible cards rebind.
         */
        public void setItems(List<AdapterEntry> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Activity 상태 확인
            Activity activity = activityRef.get();
            // If the activity is gone or finishing, an untagged placeholder is returned instead of
            // a card.
            if (activity == null || activity.isFinishing()) {
                TextView loadingView = new TextView(parent.getContext());
                loadingView.setText("Loading...");
                loadingView.setPadding(16, 16, 16, 16);
                return loadingView;
            }

            AdapterEntry item = items.get(position);
            AdapterViewHolder holder;
            
            // This is the view holder pattern: build and tag a new card, or reuse the holder from
            // a recycled card.
            if (convertView == null) {
                holder = new AdapterViewHolder();
                convertView = createAdapterView(holder);
                convertView.setTag(holder);
            } else {
                holder = (AdapterViewHolder) convertView.getTag();
            }
            
            bindAdapter(holder, item);
            return convertView;
        }

        private class AdapterViewHolder {
            LinearLayout cardLayout;
            TextView statusIcon;
            TextView titleText;
            TextView sdkText;
            TextView adapterText;
        }

        /**
         * Builds an adapter card in code: a title row with a status glyph on the right, a divider,
         * then "SDK" and "Adapter" rows with their values pushed right by spacers. Card padding is
         * in raw pixels.
         */
        private View createAdapterView(AdapterViewHolder holder) {
            Activity activity = activityRef.get();
            Context context = activity;

            float density = context.getResources().getDisplayMetrics().density;

            // 카드 바깥 여백 (상하 10dp, 좌우 16dp)
            int edge10 = (int) (10 * density + 0.5f);
            int edge16 = (int) (16 * density + 0.5f);
            LinearLayout rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setPadding(edge16, edge10, edge16, edge10);

            // 실제 카드
            LinearLayout cardLayout = new LinearLayout(context);
            cardLayout.setOrientation(LinearLayout.VERTICAL);
            cardLayout.setPadding(24, 24, 24, 24);
            cardLayout.setBackgroundColor(0xFFFFFFFF);
            try {
                cardLayout.setElevation(3f);
                android.graphics.drawable.GradientDrawable cardBackground = new android.graphics.drawable.GradientDrawable();
                cardBackground.setColor(0xFFFFFFFF);
                cardBackground.setCornerRadius(12f);
                cardLayout.setBackground(cardBackground);
            } catch (Exception ignored) {
                cardLayout.setBackgroundColor(0xFFFFFFFF);
            }

            // 타이틀 행 (타이틀 + 상태 아이콘)
            LinearLayout titleRow = new LinearLayout(context);
            titleRow.setOrientation(LinearLayout.HORIZONTAL);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);

            TextView titleText = new TextView(context);
            titleText.setTextColor(0xFF000000);
            titleText.setTextSize(16);
            titleText.setTypeface(null, android.graphics.Typeface.BOLD);

            // 좌우 정렬 유지를 위해 스페이서 추가
            View spacerTitle = new View(context);
            spacerTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView statusIcon = new TextView(context);
            statusIcon.setTextSize(18);
            titleRow.addView(titleText);
            titleRow.addView(spacerTitle);
            titleRow.addView(statusIcon);

            cardLayout.addView(titleRow);

            // 구분선
            View divider = new View(context);
            divider.setBackgroundColor(0xFFE0E0E0);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (1 * density)
            );
            // The divider gets 12dp of space above and below, separating the title from the
            // version rows.
            dividerParams.topMargin = dividerParams.bottomMargin = (int) (12 * density);
            divider.setLayoutParams(dividerParams);
            cardLayout.addView(divider);

            // SDK 행 - 좌측 정렬 레이블 + 우측 값
            LinearLayout sdkRow = new LinearLayout(context);
            sdkRow.setOrientation(LinearLayout.HORIZONTAL);
            sdkRow.setGravity(Gravity.CENTER_VERTICAL);

            TextView sdkTitleLabel = new TextView(context);
            sdkTitleLabel.setText("SDK");
            sdkTitleLabel.setTextColor(0xFF666666);
            sdkTitleLabel.setTextSize(14);

            // 좌우 정렬 유지를 위해 스페이서 추가
            View spacerSdk = new View(context);
            spacerSdk.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView sdkText = new TextView(context);
            sdkText.setTextColor(0xFF000000);
            sdkText.setTextSize(14);

            sdkRow.addView(sdkTitleLabel);
            sdkRow.addView(spacerSdk);
            sdkRow.addView(sdkText);
            cardLayout.addView(sdkRow);

            // Adapter 행 - 좌측 정렬 레이블 + 우측 값
            LinearLayout adapterRow = new LinearLayout(context);
            adapterRow.setOrientation(LinearLayout.HORIZONTAL);
            adapterRow.setGravity(Gravity.CENTER_VERTICAL);

            TextView adapterTitleLabel = new TextView(context);
            adapterTitleLabel.setText("Adapter");
            adapterTitleLabel.setTextColor(0xFF666666);
            adapterTitleLabel.setTextSize(14);

            // 좌우 정렬 유지를 위해 스페이서 추가
            View spacerAdapter = new View(context);
            spacerAdapter.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView adapterText = new TextView(context);
            adapterText.setTextColor(0xFF000000);
            adapterText.setTextSize(14);

            adapterRow.addView(adapterTitleLabel);
            adapterRow.addView(spacerAdapter);
            adapterRow.addView(adapterText);
            cardLayout.addView(adapterRow);

            // 루트에 카드 부착
            cardLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            rootLayout.addView(cardLayout);

            holder.cardLayout = cardLayout;
            holder.statusIcon = statusIcon;
            holder.titleText = titleText;
            holder.sdkText = sdkText;
            holder.adapterText = adapterText;
            
            return rootLayout;
        }

        /**
         * Shows the name and both versions. READY gives a green check; any other status gives a
         * red cross.
         */
        private void bindAdapter(AdapterViewHolder holder, AdapterEntry item) {
            holder.titleText.setText(item.getName());
            holder.sdkText.setText(item.getSdkVersion());
            holder.adapterText.setText(item.getAdapterVersion());
            
            if (item.getStatus() == AdapterEntry.Status.READY) {
                holder.statusIcon.setText("✓");
                holder.statusIcon.setTextColor(0xFF4CAF50);
            } else {
                holder.statusIcon.setText("✗");
                holder.statusIcon.setTextColor(0xFFF44336);
            }
        }

        /**
         * Clears the copy without notifying; only onDestroy calls it.
         */
        public void clearItems() {
            if (items != null) {
                items.clear();
            }
        }
    }

    /**
     * 리스트 아이템 클릭 리스너 (WeakReference 사용으로 메모리 누수 방지)
     */
    private static class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Holds the adapter weakly, so a ListView click can't keep it alive; a cleared reference
         * makes clicks do nothing.
         */
        private final WeakReference<AdUnitAdapter> adapterRef;

        public ItemClickListener(AdUnitAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AdUnitAdapter adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }

            // 범위를 벗어난 position 무시
            List<AdUnitEntry> items = adapter.getItems();
            // The bounds check skips a position outside the current items, for example after Clear
            // All emptied the list.
            if (position >= 0 && position < items.size()) {
                AdUnitEntry item = items.get(position);
                item.setExpanded(!item.isExpanded());
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 광고 유닛 새로고침 작업 (WeakReference로 메모리 누수 방지)
     */
    private static class RefreshAdUnitsTask implements Runnable {
        /**
         * Holds the activity weakly, so a task still waiting in the UI queue does not keep a
         * closed screen alive.
         */
        private final WeakReference<AdInspectorActivity> activityRef;

        public RefreshAdUnitsTask(AdInspectorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            AdInspectorActivity activity = activityRef.get();
            // State is checked again at run time, because the activity may have finished or been
            // destroyed after the task was posted.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (activity.isDestroyed()) {
                return;
            }

            // Any exception thrown while reloading is caught and ignored, so a failed refresh
            // leaves the previous list contents on screen.
            try {
                if (!activity.isFinishing()) {
                    activity.loadAdUnits();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 전체 새로고침 작업 (WeakReference로 메모리 누수 방지)
     */
    private static class RefreshAllTask implements Runnable {
        private final WeakReference<AdInspectorActivity> activityRef;

        public RefreshAllTask(AdInspectorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            // Same checks as RefreshAdUnitsTask, then both lists reload: ad units first, then
            // adapters.
            AdInspectorActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (activity.isDestroyed()) {
                return;
            }

            try {
                if (!activity.isFinishing()) {
                    activity.loadAdUnits();
                    activity.loadAdapters();
                }
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * 탭 클릭 리스너 (WeakReference 사용으로 메모리 누수 방지)
     */
    private static class TabClickListener implements View.OnClickListener {
        /**
         * Shared by both tabs. The view's tag picks the tab to select, and any other tag is
         * ignored.
         */
        private final WeakReference<AdInspectorActivity> activityRef;

        public TabClickListener(AdInspectorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            AdInspectorActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            Object tag = v.getTag();
            if ("adunits_tab".equals(tag)) {
                activity.selectTab(true);
            } else if ("adapter_tab".equals(tag)) {
                activity.selectTab(false);
            }
        }
    }

    /**
     * 닫기 버튼 클릭 리스너 (WeakReference 사용으로 메모리 누수 방지)
     */
    private static class CloseClickListener implements View.OnClickListener {
        /**
         * Finishes the activity unless it is already gone or finishing.
         */
        private final WeakReference<AdInspectorActivity> activityRef;

        public CloseClickListener(AdInspectorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.finish();
        }
    }

    /**
     * Error / No Fill 상세보기 클릭 리스너
     */
    private static class ErrorDetailClickListener implements View.OnClickListener {
        /**
         * The strings are captured when the row is built, so the dialog shows the values from that
         * bind even if the entry changes later.
         */
        private final WeakReference<Activity> activityRef;
        private final String name;
        private final String detail;
        private final String adUnitTitle;
        private final String status;

        public ErrorDetailClickListener(Activity activity, String name, String detail, String adUnitTitle, String status) {
            this.activityRef = new WeakReference<>(activity);
            this.name = name;
            this.detail = detail;
            this.adUnitTitle = adUnitTitle;
            this.status = status;
        }

        @Override
        public void onClick(View v) {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // The dialog gets the activity as its context, created only after the activity is
            // confirmed alive.
            new com.igaworks.ssp.debug.ErrorLogDetailDialog(activity, name, detail, adUnitTitle, status).show();
        }
    }

    /**
     * Clear 버튼 클릭 리스너 (WeakReference 사용으로 메모리 누수 방지)
     */
    private static class ClearClickListener implements View.OnClickListener {
        /**
         * Clears the ad unit log from the inspector's Clear All button.
         */
        private final WeakReference<AdInspectorActivity> activityRef;

        public ClearClickListener(AdInspectorActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            AdInspectorActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // SspManager's entries are cleared first, because updateClearAllVisibility below reads
            // the count from SspManager. A count of 0 then hides the row.
            SspManager.getInstance().clearAdUnitEntries();
            // ListAdapter 재활용: 데이터만 갱신
            if (activity.adUnitsAdapter != null) {
                // The adapter gets an empty list instead of a reload, which keeps the same adapter
                // and ListView and just shows no cards.
                activity.adUnitsAdapter.setItems(new ArrayList<>());
                activity.adUnitsAdapter.notifyDataSetChanged();
            }
            activity.updateClearAllVisibility();
        }
    }
}
