/*
 * Shows LanguageItem names in a RecyclerView and saves a tapped one to the settings. It keeps the
 * full list and a filtered copy; filter rebuilds the copy, and counting and binding read only the
 * copy. The click handler picks the language slot by the host activity's type, then finishes that
 * activity, so the context must be an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlelor.voicetranslateforwhatsapp.R;
import com.norlelor.voicetranslateforwhatsapp.activity.Language_One_Activity;
import com.norlelor.voicetranslateforwhatsapp.constant.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The language pickers' list. A tap stores the language as language one in Language_One_Activity,
 * as language two in Language_Two_Activity, and closes the picker.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    private final Context context;
    private final List<LanguageItem> allLanguages;
    private final List<LanguageItem> shownLanguages;

    public LanguageAdapter(Context context, List<LanguageItem> languages) {
        this.context = context;
        // Both lists are copies, so filtering never changes the caller's list.
        allLanguages = new ArrayList<>(languages);
        shownLanguages = new ArrayList<>(languages);
    }

    /**
     * Shows only the languages whose name holds the query, ignoring case; an empty query shows all.
     */
    public void filter(String query) {
        // Locale.ROOT keeps case folding independent of the device locale; for example "ARABIC"
        // matches "Arabic (Bahrain)".
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        shownLanguages.clear();
        for (LanguageItem item : allLanguages) {
            if (item.getName().toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                shownLanguages.add(item);
            }
        }
        // The whole list is redrawn because matching items can drop out anywhere in it.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The item is captured at each bind, so a recycled holder's new listener saves the
        // language it now shows.
        final LanguageItem item = shownLanguages.get(position);
        holder.nameText.setText(item.getName());
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preference preference = new Preference();
                // Any host other than Language_One_Activity writes language two.
                if (context instanceof Language_One_Activity) {
                    preference.setLanguageOne(item.getName(), item.getCode());
                } else {
                    preference.setLanguageTwo(item.getName(), item.getCode());
                }
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return shownLanguages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        ViewHolder(TextView itemView) {
            super(itemView);
            nameText = itemView;
        }
    }
}
