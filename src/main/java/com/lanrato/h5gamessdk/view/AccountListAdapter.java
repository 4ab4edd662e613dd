/*
 * Fills the saved-account dropdown with one row per account and one last row, so row count is the
 * list size plus one. Views are recycled, and getView rebinds text, delete-button visibility and
 * listeners on each call, so a row never keeps the previous row's role. A delete tap calls the
 * callback and then refreshes. The callback must remove the entry from the shared list for the row
 * to go away.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.Account;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.List;

/**
 * 已保存账号下拉列表：每行一个账号和删除按钮，最后一行清空输入（使用其他账号）
 */
public class AccountListAdapter extends BaseAdapter {

    public interface Callback {
        /**
         * The last row: empty the account fields.
         */
        void empty();

        /**
         * The delete button of the row at position.
         */
        void delete(int position);
    }

    private final Context context;
    /**
     * The caller's list itself, not a copy, so removals made by the callback show on refresh.
     */
    private final List<Account> accounts;
    private final Callback callback;

    /**
     * accounts is the caller's own list; its changes show after a delete.
     */
    public AccountListAdapter(Context context, List<Account> accounts, Callback callback) {
        this.context = context;
        this.accounts = accounts;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // For example, 3 accounts give 4 rows: positions 0 to 2 are accounts and 3 is the empty
        // row.
        return accounts.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The last row has no account, so it returns null.
        return position < accounts.size() ? accounts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and every field below is reset on it.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                ResourceMan.getLayoutId(context, SDKAppManager.getInstance().getResName("SDK_ACCOUNT_LIST_ITEM")), parent, false);
        TextView tvName = (TextView) view.findViewById(ResourceMan.getResourceId(context, "tv_account_name"));
        View btnDelete = view.findViewById(ResourceMan.getResourceId(context, "btn_account_delete"));
        // Only the final position, equal to the list size, is the empty row.
        if (position == accounts.size()) {
            // The empty-all row handles its own tap, so the list's item click never sees it.
            tvName.setText(ResourceMan.getStringId(context, "sq_h5_sdk_account_empty_all"));
            btnDelete.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.empty();
                }
            });
        } else {
            tvName.setText(accounts.get(position).getName());
            btnDelete.setVisibility(View.VISIBLE);
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position was captured when the row was bound. The callback runs before the
                    // refresh, so the refresh sees the list after removal.
                    callback.delete(position);
                    notifyDataSetChanged();
                }
            });
            // A recycled view may still hold the empty row's listener. setOnClickListener(null)
            // does not clear clickability, so setClickable(false) is needed too, leaving account
            // rows to the list's own item click.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }
}
