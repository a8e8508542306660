/*
 * Builds the dialog's whole content as one ListView of the filter words' names, in the order the
 * ad gives them. A tap dismisses the dialog and hands the FilterWord at the tapped position to the
 * registered callback. The DislikeInfo constructor only unwraps its filter words and passes them
 * to the list constructor.
 */
package com.ixtezo.tool;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.ArrayList;
import java.util.List;

/** The custom dislike dialog of an express ad: lists the ad's filter words, a picked one goes to OnDislikeItemClick. */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        this(context, dislikeInfo.getFilterWords());
    }

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        // position indexes both names and words; they line up because names is filled from words
        // in order. setOnDislikeItemClick has to be called before a row can be tapped, because
        // this listener calls the callback directly.
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            onDislikeItemClick.onItemClick(words.get(position));
        });
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    /** The ads give no personalization prompt, so the dialog has no row for it. */
    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
