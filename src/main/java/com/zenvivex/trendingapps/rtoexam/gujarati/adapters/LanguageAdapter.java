/*
 * Lists languages in a ListView-style dialog and marks with a check icon the row whose locale
 * matches the locale saved in PreferencesHelper. A tap on any row passes its position, the state
 * given at construction and the whole language list to OnUpdateListener. The adapter itself
 * neither saves a locale nor redraws after a tap.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivex.trendingapps.rtoexam.gujarati.R;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.Language;
import com.zenvivex.trendingapps.rtoexam.gujarati.datamodels.State;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.PreferencesHelper;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {
    Activity activity;
    State selectedState;
    List<Language> languageList;
    /**
     * Called from every row's click, so it must be non-null or a tap throws.
     */
    OnUpdateListener updateListener;
    public interface OnItemClickListener {
        void onItemClick(int position, State state, List<Language> languageList);
    }
    public interface OnUpdateListener {
        void onUpdate(int position, State state, List<Language> languageList);
    }

    public LanguageAdapter(Activity activity, State selectedState, List<Language> languageList, OnUpdateListener updateListener) {
        this.activity = activity;
        this.selectedState = selectedState;
        this.languageList = languageList;
        this.updateListener = updateListener;
    }

    @Override
    public int getCount() {
        return languageList.size();
    }

    @Override
    public Object getItem(int position) {
        return languageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(R.layout.layout_dialog_lang_list_item, parent, false);
        }

        Language language = languageList.get(position);

        // The listener is set again on every call because convertView may be a recycled row that
        // still carries another position.
        view.setOnClickListener(v -> updateListener.onUpdate(position, selectedState, languageList));

        TextView textView = view.findViewById(R.id.tvItemText);
        textView.setText(language.getLanguageName());

        ImageView ivSelected = view.findViewById(R.id.ivSelected);
        View viewSeparator = view.findViewById(R.id.viewSeparator);

        // Read for each row, so after the locale changes the mark moves only once the rows are
        // redrawn, for example by notifyDataSetChanged.
        String selectedLanguage = PreferencesHelper.getSelectedLocale();
        // Case is ignored, so "EN" and "en" match; getLocale() must not return null.
        if(language.getLocale().equalsIgnoreCase(selectedLanguage)){
            ivSelected.setVisibility(View.VISIBLE);
        }
        else{
            ivSelected.setVisibility(View.GONE);
        }

        // no separator below the last item
        if(position == languageList.size()-1){
            viewSeparator.setVisibility(View.GONE);
        }
        else{
            viewSeparator.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
