/*
 * Shows a text passed through getInstance, or a fixed fallback message when that text is empty.
 * getInstance stores the text in the arguments under "context", onCreateView reads it back and
 * onViewCreated puts it in the TextView.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valritia.productions.gardenworld.maalib.R;

public class IntroductionFragment extends Fragment {
    private View view;
    private String context="";
    private TextView textview;
    public static IntroductionFragment getInstance(String context) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("context", context);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Relies on creation through getInstance, which sets the arguments bundle.
        context = getArguments().getString("context");
        view = inflater.inflate(R.layout.fragment_introduction,null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textview=view.findViewById(R.id.textview);
        textview.setText(context);
        // Only an exactly empty string triggers the fallback; any other text, including blanks, is
        // shown as it is.
        if("".equals(context)){
            textview.setText("暂时没有内容亲！");
        }
    }
}
