/*
 * Builds the module list: each row shows a module name and a ViewPager of its apps, four cells per
 * page, with one indicator dot per page that follows the selected page. Rows are built once per
 * position and returned unchanged when recycled, because every position reports its own view type.
 * App cells whose URL contains "myMessage" get a badge, and the badge is kept in a list so
 * updateMessage can refresh all of them from the "message_number" preference. Tapping an app opens
 * H5Activity on the stored address plus the app URL, with the access token added as a query
 * parameter.
 */
package com.telvator.client.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvator.client.app.R;
import com.telvator.client.app.interfaces.bean.Auth;
import com.telvator.client.app.ui.activity.H5Activity;
import com.telvator.client.app.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per granted module: its name, its apps four to a page in a ViewPager and one indicator
 * dot per page. Each position has its own view type, so a recycled row always belongs to the same
 * module and is never rebound.
 */
public class MoudleAdapter extends BaseAdapter {

    /**
     * Cells per page. Every page gets exactly this many equal-width slots, and blank views fill
     * any slots left after the last app.
     */
    private static final int PAGE_SIZE = 4;
    private final Context context;
    private final List<Auth.RecordsBean> list;
    /**
     * One dot array per module position, supplied by the caller. Its length sets how many pages
     * that module's pager gets, and getView fills its slots with the dots it creates.
     */
    private final ArrayList<ImageView[]> listImage;
    private final SharedPreferences sharedPrefs;
    /**
     * Badge views of every message-app cell created so far, refreshed together by updateMessage.
     */
    private final List<TextView> badges = new ArrayList<>();
    /**
     * Unread count as stored in preferences. An empty string or "0" hides the badges.
     */
    private String messageNumber;

    public MoudleAdapter(Context context, List<Auth.RecordsBean> list, ArrayList<ImageView[]> listImage) {
        this.context = context;
        this.list = list;
        this.listImage = listImage;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        messageNumber = sharedPrefs.getString("message_number", "");
    }

    /**
     * Shows the stored "message_number" on the badge of the message app.
     */
    public void updateMessage() {
        messageNumber = sharedPrefs.getString("message_number", "");
        for (TextView badge : badges) {
            showBadge(badge);
        }
    }

    private void showBadge(TextView badge) {
        // An empty value or "0" hides the badge. Any other string, for example "3", is shown as it
        // is.
        if (TextUtils.isEmpty(messageNumber) || "0".equals(messageNumber)) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(messageNumber);
            badge.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // At least one type is reported even for an empty list, because ListView rejects a view
        // type count below one.
        return Math.max(1, list.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type, so the recycler only hands back a row built earlier for
        // this same position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already belongs to this position, so it is returned without rebinding.
        // Later changes to that record's data therefore do not show in its row.
        if (convertView != null) {
            return convertView;
        }
        Auth.RecordsBean record = list.get(position);
        View row = LayoutInflater.from(context).inflate(R.layout.moudle_item, parent, false);
        ((TextView) row.findViewById(R.id.moudle_name)).setText(record.getModuleName());
        ViewPager pager = (ViewPager) row.findViewById(R.id.moudle_pager);
        LinearLayout dotLayout = (LinearLayout) row.findViewById(R.id.moudle_dots);
        // The page count comes from this array's length, not from the number of apps. For example,
        // 6 apps with a length-2 array give page 0 apps 0–3, and page 1 apps 4 and 5 plus two
        // blank cells. Apps beyond length × 4 are not shown.
        final ImageView[] dots = listImage.get(position);
        List<Auth.AppsBean> apps = record.getApps();
        List<View> pages = new ArrayList<>();
        // 6dp converted to pixels. At density 2 each dot is 12px with 6px margins on each side.
        int dotSize = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < dots.length; i++) {
            LinearLayout page = new LinearLayout(context);
            for (int j = i * PAGE_SIZE; j < (i + 1) * PAGE_SIZE; j++) {
                // Slots past the last app get an empty View, so the weight-1 layout keeps every
                // cell a quarter of the page width.
                View cell = j < apps.size() ? createApp(apps.get(j), page) : new View(context);
                page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            pages.add(page);
            ImageView dot = new ImageView(context);
            // Only the first dot starts selected, matching the pager's initial page 0.
            dot.setImageResource(i == 0 ? R.drawable.moudle_dot_selected : R.drawable.moudle_dot_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            dotLayout.addView(dot, params);
            // The dot is stored back into the shared array, so the caller's array holds this
            // module's indicator views.
            dots[i] = dot;
        }
        // ListView also builds a measuring copy of the row that refills the shared array, so the
        // page listener keeps this row's own dots.
        final ImageView[] rowDots = dots.clone();
        pager.setAdapter(new GuidePagerAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                for (int i = 0; i < rowDots.length; i++) {
                    // Highlights only the dot whose index equals the selected page and resets all
                    // the others.
                    rowDots[i].setImageResource(i == page ? R.drawable.moudle_dot_selected : R.drawable.moudle_dot_normal);
                }
            }
        });
        return row;
    }

    private View createApp(final Auth.AppsBean app, ViewGroup page) {
        View cell = LayoutInflater.from(context).inflate(R.layout.moudle_app_item, page, false);
        String name = app.getAppName();
        ((TextView) cell.findViewById(R.id.moudle_app_icon)).setText(name.length() > 0 ? name.substring(0, 1) : "");
        ((TextView) cell.findViewById(R.id.moudle_app_name)).setText(name);
        // Only apps whose URL contains "myMessage" get a badge. The badge is registered so later
        // updateMessage calls reach it, and it is shown at once with the current count.
        if (app.getAppUrl().contains("myMessage")) {
            TextView badge = (TextView) cell.findViewById(R.id.moudle_app_badge);
            badges.add(badge);
            showBadge(badge);
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address preference and the app URL are joined, then split at "#" so the
                // token can be placed before the fragment.
                String[] splits = (sharedPrefs.getString("address", "") + app.getAppUrl()).split("#");
                // For example, "A/index.html#/list" becomes
                // "A/index.html?accessToken=TOKEN#/list". Without a "#", the query is simply
                // appended to the end.
                String h5Url = splits[0] + "?accessToken=" + UserHelper.getToken() + (splits.length > 1 ? "#" + splits[1] : "");
                Intent intent = new Intent(context, H5Activity.class);
                intent.putExtra("h5_title", app.getAppName());
                intent.putExtra("hideH5Header", false);
                intent.putExtra("h5_url", h5Url);
                context.startActivity(intent);
            }
        });
        return cell;
    }
}
