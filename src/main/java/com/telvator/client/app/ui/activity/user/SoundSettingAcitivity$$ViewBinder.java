/*
 * Wires SoundSettingAcitivity's layout to its fields. bind looks up each required view by id from
 * the source, casts it to the field's type and stores it on the target. It also hooks the
 * default-sound row and the confirm button to the target's onViewClicked through debounced click
 * listeners. unbind clears those five fields so the target no longer holds the views.
 */
package com.telvator.client.app.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvator.client.app.R;
import com.telvator.client.app.ui.views.wedgets.FrameStyleColorButton;
import com.telvator.client.app.ui.views.wedgets.TitleBar;

public class SoundSettingAcitivity$$ViewBinder<T extends SoundSettingAcitivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // source, so all five views must exist in the layout.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titlebar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.sound_item_select_imageview, "field 'soundItemSelectImageview'");
    target.soundItemSelectImageview = finder.castView(view, R.id.sound_item_select_imageview, "field 'soundItemSelectImageview'");
    view = finder.findRequiredView(source, R.id.sound_ringtone_listview, "field 'soundRingtoneListview'");
    target.soundRingtoneListview = finder.castView(view, R.id.sound_ringtone_listview, "field 'soundRingtoneListview'");
    view = finder.findRequiredView(source, R.id.sound_item_rl, "field 'soundItemRl' and method 'onViewClicked'");
    target.soundItemRl = finder.castView(view, R.id.sound_item_rl, "field 'soundItemRl'");
    // Both listeners pass the clicked view to the same onViewClicked, which tells the two apart by
    // id, and the debouncing wrapper ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.sound_sure_button, "field 'soundSureButton' and method 'onViewClicked'");
    target.soundSureButton = finder.castView(view, R.id.sound_sure_button, "field 'soundSureButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listeners set in bind stay on the views.
    target.titlebar = null;
    target.soundItemSelectImageview = null;
    target.soundRingtoneListview = null;
    target.soundItemRl = null;
    target.soundSureButton = null;
  }
}
