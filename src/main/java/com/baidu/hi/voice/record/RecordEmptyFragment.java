/*
 * Empty-state page for the record screen; its single button starts the CyleZa flow through
 * InCallPresenter with the host activity.
 */
package com.baidu.hi.voice.record;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.baidu.hi.R;
import com.baidu.hi.voice.persenter.InCallPresenter;

public class RecordEmptyFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voip_record_empty, container, false);
        // The handler passes getActivity(), so the button relies on the fragment still being
        // attached when tapped.
        view.findViewById(R.ViewIds.btn).setOnClickListener(this::onButtonClick);
        return view;
    }

    private void onButtonClick(View view) {
        InCallPresenter.getInstance().openCyleZa(getActivity());
    }

}
