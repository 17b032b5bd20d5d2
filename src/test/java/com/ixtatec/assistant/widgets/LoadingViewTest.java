package com.ixtatec.assistant.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import com.ixtatec.assistant.toolbox.terra.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.ixtatec.assistant.BoxTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(BoxTestRunner.class)
public class LoadingViewTest {

    @Test
    public void loadingTypeSwitchesTextRetryButtonAndVisibility() {
        Application app = RuntimeEnvironment.getApplication();
        LoadingView view = new LoadingView(app, LoadingView.LOADING_TYPE_FAILED);
        TextView text = (TextView) view.findViewById(R.id.g2);
        View retry = view.findViewById(R.id.g3);
        assertEquals(app.getString(R.string.gt), text.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());

        view.setLoadingType(LoadingView.LOADING_TYPE_NORMAL);
        assertEquals(app.getString(R.string.gi), text.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());

        view.setLoadingType(LoadingView.LOADING_TYPE_SUCCESS);
        assertEquals(View.GONE, view.getVisibility());
    }
}
