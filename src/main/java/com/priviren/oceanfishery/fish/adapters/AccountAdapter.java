/*
 * Shows accounts in a RecyclerView, one row per AccountInfo with its display name and the account
 * number after a "账号：" label, and hands the tapped account to the listener given at construction.
 * The list is used as passed and read on each bind, so the caller keeps it and must notify the
 * adapter after changing it.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.AccountInfo;

import java.util.List;

/**
 * 账户选择列表适配器
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {

    private List<AccountInfo> accountList;
    private OnAccountClickListener listener;

    public interface OnAccountClickListener {
        void onAccountClick(AccountInfo account);
    }

    public AccountAdapter(List<AccountInfo> accountList, OnAccountClickListener listener) {
        this.accountList = accountList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_account_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row's click handler captures this account, so each rebind of a recycled row replaces
        // the handler of the item it showed before.
        final AccountInfo account = accountList.get(position);
        holder.tvAccountName.setText(account.getShowName());
        holder.tvAccountNo.setText("账号：" + account.getAccountNo());
        
        holder.itemView.setOnClickListener(v -> {
            // A null listener is allowed, and taps are then ignored.
            if (listener != null) {
                listener.onAccountClick(account);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return accountList == null ? 0 : accountList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAccountName;
        TextView tvAccountNo;

        ViewHolder(View view) {
            super(view);
            tvAccountName = view.findViewById(R.id.tv_account_name);
            tvAccountNo = view.findViewById(R.id.tv_account_no);
        }
    }
}
