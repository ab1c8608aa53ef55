/*
 * Shows feedback entries in a RecyclerView, each with a status badge, formatted time, content and
 * a summary of attachments. When a reply exists, the row also gets a reply panel that expands and
 * collapses on tap. Expansion is remembered in expandedPositions by position, and toggle flips it
 * and rebinds the row through notifyItemChanged. Opening a reply, but not closing it, is reported
 * to the OnReplyOpenedListener if one was set. Attachments arrive as a JSON array string that
 * buildAttachText turns into one line per entry, and formatTime cuts timestamps down to minute
 * precision.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.FeedBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈列表适配器
 */
public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.ViewHolder> {

    private final List<FeedBack> feedBacks;
    /**
     * Holds positions, not items, so after the list changes an index refers to whichever entry now
     * sits there.
     */
    private final Set<Integer> expandedPositions = new HashSet<>();
    private OnReplyOpenedListener replyOpenedListener;

    public FeedbackListAdapter(List<FeedBack> feedBacks) {
        this.feedBacks = feedBacks;
    }

    public void setOnReplyOpenedListener(OnReplyOpenedListener listener) {
        this.replyOpenedListener = listener;
    }

    /**
     * Null, blank and the literal text null in any case all count as no reply, so such rows show
     * 处理中 and no reply controls.
     */
    private boolean hasReply(FeedBack item) {
        return item != null
                && item.getReply() != null
                && !item.getReply().trim().isEmpty()
                && !"null".equalsIgnoreCase(item.getReply().trim());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FeedBack feedBack = feedBacks.get(position);
        final boolean replied = hasReply(feedBack);

        holder.statusTv.setText(replied ? "已回复" : "处理中");
        holder.statusTv.setBackgroundResource(replied
                ? R.drawable.bg_feedback_status_green
                : R.drawable.bg_feedback_status_orange);

        holder.timeTv.setText(formatTime(feedBack.getFtime()));
        holder.feedTv.setText(feedBack.getFcontent() == null ? "" : feedBack.getFcontent());

        String attachmentText = buildAttachText(feedBack.getAttachments());
        if (attachmentText.isEmpty()) {
            holder.attachTv.setVisibility(View.GONE);
        } else {
            holder.attachTv.setVisibility(View.VISIBLE);
            holder.attachTv.setText(attachmentText);
        }

        // Hiding both views before returning matters because a recycled holder may come from a
        // replied row.
        if (!replied) {
            holder.replyPanel.setVisibility(View.GONE);
            holder.replyToggleContainer.setVisibility(View.GONE);
            return;
        }

        boolean expanded = expandedPositions.contains(position);
        holder.replyPanel.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.replyToggleContainer.setVisibility(View.VISIBLE);
        holder.replyTv.setText(feedBack.getReply());
        holder.replyToggleTv.setText(expanded ? "收起回复" : "查看回复");
        holder.replyToggleIcon.setImageResource(expanded
                ? R.drawable.feedback_collapse
                : R.drawable.feedback_expand);

        // The listener captures the position at bind time, and the rebind after each toggle sets
        // it again for this row.
        View.OnClickListener toggleListener = v -> toggle(position);
        holder.replyToggleContainer.setOnClickListener(toggleListener);
        holder.replyPanel.setOnClickListener(toggleListener);
    }

    private void toggle(int position) {
        // Set.add returns true only when the position was absent, so this branch means opening;
        // the listener fires only on opening and is skipped for positions outside the list.
        if (expandedPositions.add(position)) {
            if (replyOpenedListener != null && position >= 0 && position < feedBacks.size()) {
                replyOpenedListener.onReplyOpened(feedBacks.get(position));
            }
        } else {
            expandedPositions.remove(position);
        }
        // Rebinding the row applies the new panel visibility, label and icon.
        notifyItemChanged(position);
    }

    private String buildAttachText(String attachments) {
        if (attachments == null || attachments.trim().isEmpty() || "null".equalsIgnoreCase(attachments.trim())) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        try {
            // Expects an array of objects with optional type and name fields. For
            // [{"type":"video","name":" a.mp4 "},{}] the result is two lines, [视频] a.mp4 and [图片]
            // 图片. Entries that are not objects are skipped.
            JSONArray jsonArray = new JSONArray(attachments);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item == null) {
                    continue;
                }

                boolean isVideo = "video".equalsIgnoreCase(item.optString("type", ""));
                String name = item.optString("name", "");
                if (name == null || name.trim().isEmpty()) {
                    name = isVideo ? "视频" : "图片";
                }

                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(isVideo ? "[视频] " : "[图片] ").append(name.trim());
            }
        } catch (Exception ignored) {
            // Any parse error drops the whole summary, which hides the attachment line.
            return "";
        }
        return builder.toString();
    }

    private String formatTime(String time) {
        if (time == null || time.trim().isEmpty() || "null".equalsIgnoreCase(time)) {
            return "";
        }

        // The T separator becomes a space so ISO-style values match the patterns below; the first
        // pattern takes milliseconds and the second covers values without them.
        String normalized = time.trim().replace('T', ' ');
        String[] patterns = {
                "yyyy-MM-dd HH:mm:ss.SSS",
                "yyyy-MM-dd HH:mm:ss"
        };

        for (String pattern : patterns) {
            try {
                // Locale.US keeps parsing and output independent of the device language.
                SimpleDateFormat sourceFormat = new SimpleDateFormat(pattern, Locale.US);
                Date date = sourceFormat.parse(normalized);
                if (date != null) {
                    SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                    return targetFormat.format(date);
                }
            } catch (ParseException ignored) {
            }
        }

        // When neither pattern parses, the text is cut to its first 16 characters, which in a
        // date-time string runs up to the minutes.
        return normalized.length() >= 16 ? normalized.substring(0, 16) : normalized;
    }

    @Override
    public int getItemCount() {
        return feedBacks == null ? 0 : feedBacks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView statusTv;
        TextView timeTv;
        TextView feedTv;
        TextView attachTv;
        LinearLayout replyPanel;
        LinearLayout replyToggleContainer;
        TextView replyTv;
        TextView replyToggleTv;
        ImageView replyToggleIcon;

        ViewHolder(View itemView) {
            super(itemView);
            statusTv = itemView.findViewById(R.id.status_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            feedTv = itemView.findViewById(R.id.feed_tv);
            attachTv = itemView.findViewById(R.id.attach_tv);
            replyPanel = itemView.findViewById(R.id.reply_panel);
            replyToggleContainer = itemView.findViewById(R.id.reply_toggle_container);
            replyTv = itemView.findViewById(R.id.reply_tv);
            replyToggleTv = itemView.findViewById(R.id.reply_toggle_tv);
            replyToggleIcon = itemView.findViewById(R.id.reply_toggle_icon);
        }
    }

    public interface OnReplyOpenedListener {
        void onReplyOpened(FeedBack feedBack);
    }
}
