/*
 * Holds typed references to the identified views of the live-room overlay panel layout, so callers
 * can reach them without repeated lookups. Control enters through inflate, which builds the view
 * tree from R.layout.layout_live_room_overlay_panel and hands its root to bind; bind can also be
 * called directly on an already inflated root. bind searches below that root for each required ID
 * in a fixed order, then passes every result to the constructor, which only stores them in final
 * fields. If any one view is absent, no binding is created and a NullPointerException naming the
 * first missing ID is thrown. The object keeps no other state and changes nothing after
 * construction.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvonex.mohe_cloud_game.R;
import com.ixvonex.mohe_cloud_game.live.LiveRoomSeatSpeakingRippleView;

/**
 * Implements ViewBinding so generic code can get the root through getRoot. Every field is final
 * and assigned once in the constructor, so a binding keeps referring to the same view objects for
 * its whole life.
 */
public final class LayoutLiveRoomOverlayPanelBinding implements ViewBinding {
  /**
   * Root of the layout, the same object given to bind and cast to FrameLayout there; getRoot
   * returns it.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Controls found by IDs starting with btn_. Each field's type must equal the type bind requests
   * for that ID; changing a view's class in the layout means changing the field, the constructor
   * parameter and the lookup in bind together.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView danmakuButton;

  @NonNull
  public final ImageView expandDanmakuButton;

  @NonNull
  public final ImageView expandMoreButton;

  /**
   * This open-mic control and openMicButton below are FrameLayout containers rather than images;
   * their icons are held separately in expandOpenMicIcon and openMicIcon.
   */
  @NonNull
  public final FrameLayout expandOpenMicButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final FrameLayout openMicButton;

  @NonNull
  public final TextView permissionSettingsButton;

  /**
   * Bound to et_live_room_message_input; expandInput further down is a second EditText, found
   * under tv_live_room_expand_input.
   */
  @NonNull
  public final EditText messageInput;

  @NonNull
  public final ImageView expandOpenMicIcon;

  @NonNull
  public final ImageView expandPanelCorner;

  /**
   * Host seat: avatar and two badge images for the chat-muted and mic-closed IDs. hostBadge,
   * hostSlot and the two host ripple fields belong to the same seat.
   */
  @NonNull
  public final ImageView hostAvatar;

  @NonNull
  public final ImageView hostChatMutedBadge;

  @NonNull
  public final ImageView hostMicClosedBadge;

  @NonNull
  public final ImageView messageArrow;

  @NonNull
  public final ImageView openMicIcon;

  @NonNull
  public final ImageView overlayBarCorner;

  /**
   * Player seats 1 to 4 repeat one pattern: avatar, chat-muted badge and mic-closed badge here,
   * then a slot container, a TextView badge, an ImageView placeholder and two ripple views further
   * down. There is no array, so code that treats seats alike must pick the matching numbered field
   * for each seat.
   */
  @NonNull
  public final ImageView player1Avatar;

  @NonNull
  public final ImageView player1ChatMutedBadge;

  @NonNull
  public final ImageView player1MicClosedBadge;

  @NonNull
  public final ImageView player2Avatar;

  @NonNull
  public final ImageView player2ChatMutedBadge;

  @NonNull
  public final ImageView player2MicClosedBadge;

  @NonNull
  public final ImageView player3Avatar;

  @NonNull
  public final ImageView player3ChatMutedBadge;

  @NonNull
  public final ImageView player3MicClosedBadge;

  @NonNull
  public final ImageView player4Avatar;

  @NonNull
  public final ImageView player4ChatMutedBadge;

  @NonNull
  public final ImageView player4MicClosedBadge;

  /**
   * Container views grouping other views: layers, panels, the message chip, the bar and the seat
   * slots. Each is typed as the FrameLayout or LinearLayout that bind requests for its ID.
   */
  @NonNull
  public final FrameLayout danmakuLayer;

  @NonNull
  public final FrameLayout expandInputContainer;

  @NonNull
  public final FrameLayout expandPanel;

  @NonNull
  public final FrameLayout hostSlot;

  @NonNull
  public final LinearLayout messageChip;

  @NonNull
  public final FrameLayout messageContent;

  @NonNull
  public final LinearLayout messageHistoryPanel;

  @NonNull
  public final LinearLayout overlay;

  @NonNull
  public final FrameLayout overlayBar;

  @NonNull
  public final FrameLayout permissionSettingsPanel;

  @NonNull
  public final FrameLayout playerSlot1;

  @NonNull
  public final FrameLayout playerSlot2;

  @NonNull
  public final FrameLayout playerSlot3;

  @NonNull
  public final FrameLayout playerSlot4;

  /**
   * Both message lists are RecyclerViews; nothing here sets an adapter or layout manager on them,
   * so the caller must do that before they show items.
   */
  @NonNull
  public final RecyclerView expandMessagesList;

  @NonNull
  public final RecyclerView messageHistoryList;

  @NonNull
  public final EditText expandInput;

  /**
   * hostBadge and onlineCount are plain TextViews; this binding sets no text on them.
   */
  @NonNull
  public final TextView hostBadge;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView onlineCount;

  @NonNull
  public final TextView player1Badge;

  /**
   * Placeholders are requested as ImageView although their IDs start with tv_. The layout must
   * declare an ImageView or subclass under each such ID, or the assignment in bind fails with a
   * ClassCastException.
   */
  @NonNull
  public final ImageView player1Placeholder;

  @NonNull
  public final TextView player2Badge;

  @NonNull
  public final ImageView player2Placeholder;

  @NonNull
  public final TextView player3Badge;

  @NonNull
  public final ImageView player3Placeholder;

  @NonNull
  public final TextView player4Badge;

  @NonNull
  public final ImageView player4Placeholder;

  /**
   * Each seat has two ripple views. The first is typed as LiveRoomSeatSpeakingRippleView so its
   * own methods can be called directly; the second is exposed only as View, giving callers just
   * the View API unless they cast.
   */
  @NonNull
  public final LiveRoomSeatSpeakingRippleView hostSpeakingRipple1;

  @NonNull
  public final View hostSpeakingRipple2;

  @NonNull
  public final LiveRoomSeatSpeakingRippleView player1SpeakingRipple1;

  @NonNull
  public final View player1SpeakingRipple2;

  @NonNull
  public final LiveRoomSeatSpeakingRippleView player2SpeakingRipple1;

  @NonNull
  public final View player2SpeakingRipple2;

  @NonNull
  public final LiveRoomSeatSpeakingRippleView player3SpeakingRipple1;

  @NonNull
  public final View player3SpeakingRipple2;

  @NonNull
  public final LiveRoomSeatSpeakingRippleView player4SpeakingRipple1;

  @NonNull
  public final View player4SpeakingRipple2;

  public LayoutLiveRoomOverlayPanelBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton, @NonNull ImageView danmakuButton,
      @NonNull ImageView expandDanmakuButton, @NonNull ImageView expandMoreButton,
      @NonNull FrameLayout expandOpenMicButton, @NonNull ImageView moreButton,
      @NonNull FrameLayout openMicButton, @NonNull TextView permissionSettingsButton,
      @NonNull EditText messageInput, @NonNull ImageView expandOpenMicIcon,
      @NonNull ImageView expandPanelCorner, @NonNull ImageView hostAvatar,
      @NonNull ImageView hostChatMutedBadge, @NonNull ImageView hostMicClosedBadge,
      @NonNull ImageView messageArrow, @NonNull ImageView openMicIcon,
      @NonNull ImageView overlayBarCorner, @NonNull ImageView player1Avatar,
      @NonNull ImageView player1ChatMutedBadge, @NonNull ImageView player1MicClosedBadge,
      @NonNull ImageView player2Avatar, @NonNull ImageView player2ChatMutedBadge,
      @NonNull ImageView player2MicClosedBadge, @NonNull ImageView player3Avatar,
      @NonNull ImageView player3ChatMutedBadge, @NonNull ImageView player3MicClosedBadge,
      @NonNull ImageView player4Avatar, @NonNull ImageView player4ChatMutedBadge,
      @NonNull ImageView player4MicClosedBadge, @NonNull FrameLayout danmakuLayer,
      @NonNull FrameLayout expandInputContainer, @NonNull FrameLayout expandPanel,
      @NonNull FrameLayout hostSlot, @NonNull LinearLayout messageChip,
      @NonNull FrameLayout messageContent, @NonNull LinearLayout messageHistoryPanel,
      @NonNull LinearLayout overlay, @NonNull FrameLayout overlayBar,
      @NonNull FrameLayout permissionSettingsPanel, @NonNull FrameLayout playerSlot1,
      @NonNull FrameLayout playerSlot2, @NonNull FrameLayout playerSlot3,
      @NonNull FrameLayout playerSlot4, @NonNull RecyclerView expandMessagesList,
      @NonNull RecyclerView messageHistoryList, @NonNull EditText expandInput,
      @NonNull TextView hostBadge, @NonNull TextView message, @NonNull TextView onlineCount,
      @NonNull TextView player1Badge, @NonNull ImageView player1Placeholder,
      @NonNull TextView player2Badge, @NonNull ImageView player2Placeholder,
      @NonNull TextView player3Badge, @NonNull ImageView player3Placeholder,
      @NonNull TextView player4Badge, @NonNull ImageView player4Placeholder,
      @NonNull LiveRoomSeatSpeakingRippleView hostSpeakingRipple1, @NonNull View hostSpeakingRipple2,
      @NonNull LiveRoomSeatSpeakingRippleView player1SpeakingRipple1,
      @NonNull View player1SpeakingRipple2,
      @NonNull LiveRoomSeatSpeakingRippleView player2SpeakingRipple1,
      @NonNull View player2SpeakingRipple2,
      @NonNull LiveRoomSeatSpeakingRippleView player3SpeakingRipple1,
      @NonNull View player3SpeakingRipple2,
      @NonNull LiveRoomSeatSpeakingRippleView player4SpeakingRipple1,
      @NonNull View player4SpeakingRipple2) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.danmakuButton = danmakuButton;
    this.expandDanmakuButton = expandDanmakuButton;
    this.expandMoreButton = expandMoreButton;
    this.expandOpenMicButton = expandOpenMicButton;
    this.moreButton = moreButton;
    this.openMicButton = openMicButton;
    this.permissionSettingsButton = permissionSettingsButton;
    this.messageInput = messageInput;
    this.expandOpenMicIcon = expandOpenMicIcon;
    this.expandPanelCorner = expandPanelCorner;
    this.hostAvatar = hostAvatar;
    this.hostChatMutedBadge = hostChatMutedBadge;
    this.hostMicClosedBadge = hostMicClosedBadge;
    this.messageArrow = messageArrow;
    this.openMicIcon = openMicIcon;
    this.overlayBarCorner = overlayBarCorner;
    this.player1Avatar = player1Avatar;
    this.player1ChatMutedBadge = player1ChatMutedBadge;
    this.player1MicClosedBadge = player1MicClosedBadge;
    this.player2Avatar = player2Avatar;
    this.player2ChatMutedBadge = player2ChatMutedBadge;
    this.player2MicClosedBadge = player2MicClosedBadge;
    this.player3Avatar = player3Avatar;
    this.player3ChatMutedBadge = player3ChatMutedBadge;
    this.player3MicClosedBadge = player3MicClosedBadge;
    this.player4Avatar = player4Avatar;
    this.player4ChatMutedBadge = player4ChatMutedBadge;
    this.player4MicClosedBadge = player4MicClosedBadge;
    this.danmakuLayer = danmakuLayer;
    this.expandInputContainer = expandInputContainer;
    this.expandPanel = expandPanel;
    this.hostSlot = hostSlot;
    this.messageChip = messageChip;
    this.messageContent = messageContent;
    this.messageHistoryPanel = messageHistoryPanel;
    this.overlay = overlay;
    this.overlayBar = overlayBar;
    this.permissionSettingsPanel = permissionSettingsPanel;
    this.playerSlot1 = playerSlot1;
    this.playerSlot2 = playerSlot2;
    this.playerSlot3 = playerSlot3;
    this.playerSlot4 = playerSlot4;
    this.expandMessagesList = expandMessagesList;
    this.messageHistoryList = messageHistoryList;
    this.expandInput = expandInput;
    this.hostBadge = hostBadge;
    this.message = message;
    this.onlineCount = onlineCount;
    this.player1Badge = player1Badge;
    this.player1Placeholder = player1Placeholder;
    this.player2Badge = player2Badge;
    this.player2Placeholder = player2Placeholder;
    this.player3Badge = player3Badge;
    this.player3Placeholder = player3Placeholder;
    this.player4Badge = player4Badge;
    this.player4Placeholder = player4Placeholder;
    this.hostSpeakingRipple1 = hostSpeakingRipple1;
    this.hostSpeakingRipple2 = hostSpeakingRipple2;
    this.player1SpeakingRipple1 = player1SpeakingRipple1;
    this.player1SpeakingRipple2 = player1SpeakingRipple2;
    this.player2SpeakingRipple1 = player2SpeakingRipple1;
    this.player2SpeakingRipple2 = player2SpeakingRipple2;
    this.player3SpeakingRipple1 = player3SpeakingRipple1;
    this.player3SpeakingRipple2 = player3SpeakingRipple2;
    this.player4SpeakingRipple1 = player4SpeakingRipple1;
    this.player4SpeakingRipple2 = player4SpeakingRipple2;
  }

  /**
   * Returns the root stored at construction, the FrameLayout on which every lookup in bind was
   * made.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so layout attributes on the layout's root that need
   * a parent's LayoutParams are not applied; the caller adds the returned root to a hierarchy
   * itself.
   */
  @NonNull
  public static LayoutLiveRoomOverlayPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because with true the root is added
   * through parent.addView and a null parent would throw there.
   */
  @NonNull
  public static LayoutLiveRoomOverlayPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment: the inflater still uses parent to build the root's
    // LayoutParams, and returns the layout root itself rather than parent, which bind needs.
    // Attachment, when requested, happens on the next lines instead.
    View root = inflater.inflate(R.layout.layout_live_room_overlay_panel, parent, false);
    // Attaching here rather than inside inflate keeps the returned view the layout root in both
    // cases.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a view is missing, inflate throws with the root already
    // attached to parent.
    return bind(root);
  }

  /**
   * Usable on a root inflated elsewhere. That root must be a FrameLayout, since it is cast at the
   * end, and must contain every ID looked up below among its descendants.
   */
  @NonNull
  public static LayoutLiveRoomOverlayPanelBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup just failed, which the error message reports.
    int id;
    // Labeled block used as a single failure exit. Each failed lookup breaks to the throw after
    // the block, while success returns from inside it, so the code after the block runs only when
    // a view is missing.
    missingId: {
      // Lookups run in this fixed order and stop at the first null. For example, if both
      // btn_live_room_more and tv_live_room_message were absent, only btn_live_room_more, checked
      // earlier, would be named in the exception.
      id = R.id.btn_live_room_back;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself, so an ID placed on the root would never match here.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_live_room_danmaku;
      ImageView danmakuButton = ViewBindings.findChildViewById(rootView, id);
      if (danmakuButton == null) {
        break missingId;
      }

      id = R.id.btn_live_room_expand_danmaku;
      ImageView expandDanmakuButton = ViewBindings.findChildViewById(rootView, id);
      if (expandDanmakuButton == null) {
        break missingId;
      }

      id = R.id.btn_live_room_expand_more;
      ImageView expandMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (expandMoreButton == null) {
        break missingId;
      }

      id = R.id.btn_live_room_expand_open_mic;
      FrameLayout expandOpenMicButton = ViewBindings.findChildViewById(rootView, id);
      if (expandOpenMicButton == null) {
        break missingId;
      }

      id = R.id.btn_live_room_more;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.btn_live_room_open_mic;
      FrameLayout openMicButton = ViewBindings.findChildViewById(rootView, id);
      if (openMicButton == null) {
        break missingId;
      }

      id = R.id.btn_live_room_permission_settings;
      TextView permissionSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (permissionSettingsButton == null) {
        break missingId;
      }

      id = R.id.et_live_room_message_input;
      EditText messageInput = ViewBindings.findChildViewById(rootView, id);
      if (messageInput == null) {
        break missingId;
      }

      id = R.id.iv_live_room_expand_open_mic_icon;
      ImageView expandOpenMicIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandOpenMicIcon == null) {
        break missingId;
      }

      id = R.id.iv_live_room_expand_panel_corner;
      ImageView expandPanelCorner = ViewBindings.findChildViewById(rootView, id);
      if (expandPanelCorner == null) {
        break missingId;
      }

      id = R.id.iv_live_room_host_avatar;
      ImageView hostAvatar = ViewBindings.findChildViewById(rootView, id);
      if (hostAvatar == null) {
        break missingId;
      }

      id = R.id.iv_live_room_host_chat_muted_badge;
      ImageView hostChatMutedBadge = ViewBindings.findChildViewById(rootView, id);
      if (hostChatMutedBadge == null) {
        break missingId;
      }

      id = R.id.iv_live_room_host_mic_closed_badge;
      ImageView hostMicClosedBadge = ViewBindings.findChildViewById(rootView, id);
      if (hostMicClosedBadge == null) {
        break missingId;
      }

      id = R.id.iv_live_room_message_arrow;
      ImageView messageArrow = ViewBindings.findChildViewById(rootView, id);
      if (messageArrow == null) {
        break missingId;
      }

      id = R.id.iv_live_room_open_mic_icon;
      ImageView openMicIcon = ViewBindings.findChildViewById(rootView, id);
      if (openMicIcon == null) {
        break missingId;
      }

      id = R.id.iv_live_room_overlay_bar_corner;
      ImageView overlayBarCorner = ViewBindings.findChildViewById(rootView, id);
      if (overlayBarCorner == null) {
        break missingId;
      }

      // The avatar fields take the plain seat IDs, such as iv_live_room_player_1, while the badge
      // IDs add a suffix to the same prefix.
      id = R.id.iv_live_room_player_1;
      ImageView player1Avatar = ViewBindings.findChildViewById(rootView, id);
      if (player1Avatar == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_1_chat_muted_badge;
      ImageView player1ChatMutedBadge = ViewBindings.findChildViewById(rootView, id);
      if (player1ChatMutedBadge == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_1_mic_closed_badge;
      ImageView player1MicClosedBadge = ViewBindings.findChildViewById(rootView, id);
      if (player1MicClosedBadge == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_2;
      ImageView player2Avatar = ViewBindings.findChildViewById(rootView, id);
      if (player2Avatar == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_2_chat_muted_badge;
      ImageView player2ChatMutedBadge = ViewBindings.findChildViewById(rootView, id);
      if (player2ChatMutedBadge == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_2_mic_closed_badge;
      ImageView player2MicClosedBadge = ViewBindings.findChildViewById(rootView, id);
      if (player2MicClosedBadge == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_3;
      ImageView player3Avatar = ViewBindings.findChildViewById(rootView, id);
      if (player3Avatar == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_3_chat_muted_badge;
      ImageView player3ChatMutedBadge = ViewBindings.findChildViewById(rootView, id);
      if (player3ChatMutedBadge == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_3_mic_closed_badge;
      ImageView player3MicClosedBadge = ViewBindings.findChildViewById(rootView, id);
      if (player3MicClosedBadge == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_4;
      ImageView player4Avatar = ViewBindings.findChildViewById(rootView, id);
      if (player4Avatar == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_4_chat_muted_badge;
      ImageView player4ChatMutedBadge = ViewBindings.findChildViewById(rootView, id);
      if (player4ChatMutedBadge == null) {
        break missingId;
      }

      id = R.id.iv_live_room_player_4_mic_closed_badge;
      ImageView player4MicClosedBadge = ViewBindings.findChildViewById(rootView, id);
      if (player4MicClosedBadge == null) {
        break missingId;
      }

      // Container lookups start here; each is requested as FrameLayout or LinearLayout and must
      // match the layout's class for that ID.
      id = R.id.layout_live_room_danmaku_layer;
      FrameLayout danmakuLayer = ViewBindings.findChildViewById(rootView, id);
      if (danmakuLayer == null) {
        break missingId;
      }

      id = R.id.layout_live_room_expand_input_container;
      FrameLayout expandInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (expandInputContainer == null) {
        break missingId;
      }

      id = R.id.layout_live_room_expand_panel;
      FrameLayout expandPanel = ViewBindings.findChildViewById(rootView, id);
      if (expandPanel == null) {
        break missingId;
      }

      id = R.id.layout_live_room_host_slot;
      FrameLayout hostSlot = ViewBindings.findChildViewById(rootView, id);
      if (hostSlot == null) {
        break missingId;
      }

      id = R.id.layout_live_room_message_chip;
      LinearLayout messageChip = ViewBindings.findChildViewById(rootView, id);
      if (messageChip == null) {
        break missingId;
      }

      id = R.id.layout_live_room_message_content;
      FrameLayout messageContent = ViewBindings.findChildViewById(rootView, id);
      if (messageContent == null) {
        break missingId;
      }

      id = R.id.layout_live_room_message_history_panel;
      LinearLayout messageHistoryPanel = ViewBindings.findChildViewById(rootView, id);
      if (messageHistoryPanel == null) {
        break missingId;
      }

      id = R.id.layout_live_room_overlay;
      LinearLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.layout_live_room_overlay_bar;
      FrameLayout overlayBar = ViewBindings.findChildViewById(rootView, id);
      if (overlayBar == null) {
        break missingId;
      }

      id = R.id.layout_live_room_permission_settings_panel;
      FrameLayout permissionSettingsPanel = ViewBindings.findChildViewById(rootView, id);
      if (permissionSettingsPanel == null) {
        break missingId;
      }

      id = R.id.layout_live_room_player_slot_1;
      FrameLayout playerSlot1 = ViewBindings.findChildViewById(rootView, id);
      if (playerSlot1 == null) {
        break missingId;
      }

      id = R.id.layout_live_room_player_slot_2;
      FrameLayout playerSlot2 = ViewBindings.findChildViewById(rootView, id);
      if (playerSlot2 == null) {
        break missingId;
      }

      id = R.id.layout_live_room_player_slot_3;
      FrameLayout playerSlot3 = ViewBindings.findChildViewById(rootView, id);
      if (playerSlot3 == null) {
        break missingId;
      }

      id = R.id.layout_live_room_player_slot_4;
      FrameLayout playerSlot4 = ViewBindings.findChildViewById(rootView, id);
      if (playerSlot4 == null) {
        break missingId;
      }

      // Both lists must be RecyclerViews in the layout; any other class fails the assignment
      // rather than returning null.
      id = R.id.rv_live_room_expand_messages;
      RecyclerView expandMessagesList = ViewBindings.findChildViewById(rootView, id);
      if (expandMessagesList == null) {
        break missingId;
      }

      id = R.id.rv_live_room_message_history;
      RecyclerView messageHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (messageHistoryList == null) {
        break missingId;
      }

      id = R.id.tv_live_room_expand_input;
      EditText expandInput = ViewBindings.findChildViewById(rootView, id);
      if (expandInput == null) {
        break missingId;
      }

      id = R.id.tv_live_room_host_badge;
      TextView hostBadge = ViewBindings.findChildViewById(rootView, id);
      if (hostBadge == null) {
        break missingId;
      }

      id = R.id.tv_live_room_message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tv_live_room_online_count;
      TextView onlineCount = ViewBindings.findChildViewById(rootView, id);
      if (onlineCount == null) {
        break missingId;
      }

      id = R.id.tv_live_room_player_1_badge;
      TextView player1Badge = ViewBindings.findChildViewById(rootView, id);
      if (player1Badge == null) {
        break missingId;
      }

      // Requested as ImageView even though the ID prefix is tv_; the type requested here, not the
      // prefix, decides what the layout must contain.
      id = R.id.tv_live_room_player_1_placeholder;
      ImageView player1Placeholder = ViewBindings.findChildViewById(rootView, id);
      if (player1Placeholder == null) {
        break missingId;
      }

      id = R.id.tv_live_room_player_2_badge;
      TextView player2Badge = ViewBindings.findChildViewById(rootView, id);
      if (player2Badge == null) {
        break missingId;
      }

      id = R.id.tv_live_room_player_2_placeholder;
      ImageView player2Placeholder = ViewBindings.findChildViewById(rootView, id);
      if (player2Placeholder == null) {
        break missingId;
      }

      id = R.id.tv_live_room_player_3_badge;
      TextView player3Badge = ViewBindings.findChildViewById(rootView, id);
      if (player3Badge == null) {
        break missingId;
      }

      id = R.id.tv_live_room_player_3_placeholder;
      ImageView player3Placeholder = ViewBindings.findChildViewById(rootView, id);
      if (player3Placeholder == null) {
        break missingId;
      }

      id = R.id.tv_live_room_player_4_badge;
      TextView player4Badge = ViewBindings.findChildViewById(rootView, id);
      if (player4Badge == null) {
        break missingId;
      }

      id = R.id.tv_live_room_player_4_placeholder;
      ImageView player4Placeholder = ViewBindings.findChildViewById(rootView, id);
      if (player4Placeholder == null) {
        break missingId;
      }

      // Only the first ripple of each seat is requested as LiveRoomSeatSpeakingRippleView; the
      // second accepts any View.
      id = R.id.view_live_room_host_speaking_ripple_1;
      LiveRoomSeatSpeakingRippleView hostSpeakingRipple1 = ViewBindings.findChildViewById(rootView, id);
      if (hostSpeakingRipple1 == null) {
        break missingId;
      }

      id = R.id.view_live_room_host_speaking_ripple_2;
      View hostSpeakingRipple2 = ViewBindings.findChildViewById(rootView, id);
      if (hostSpeakingRipple2 == null) {
        break missingId;
      }

      id = R.id.view_live_room_player_1_speaking_ripple_1;
      LiveRoomSeatSpeakingRippleView player1SpeakingRipple1 = ViewBindings.findChildViewById(rootView, id);
      if (player1SpeakingRipple1 == null) {
        break missingId;
      }

      id = R.id.view_live_room_player_1_speaking_ripple_2;
      View player1SpeakingRipple2 = ViewBindings.findChildViewById(rootView, id);
      if (player1SpeakingRipple2 == null) {
        break missingId;
      }

      id = R.id.view_live_room_player_2_speaking_ripple_1;
      LiveRoomSeatSpeakingRippleView player2SpeakingRipple1 = ViewBindings.findChildViewById(rootView, id);
      if (player2SpeakingRipple1 == null) {
        break missingId;
      }

      id = R.id.view_live_room_player_2_speaking_ripple_2;
      View player2SpeakingRipple2 = ViewBindings.findChildViewById(rootView, id);
      if (player2SpeakingRipple2 == null) {
        break missingId;
      }

      id = R.id.view_live_room_player_3_speaking_ripple_1;
      LiveRoomSeatSpeakingRippleView player3SpeakingRipple1 = ViewBindings.findChildViewById(rootView, id);
      if (player3SpeakingRipple1 == null) {
        break missingId;
      }

      id = R.id.view_live_room_player_3_speaking_ripple_2;
      View player3SpeakingRipple2 = ViewBindings.findChildViewById(rootView, id);
      if (player3SpeakingRipple2 == null) {
        break missingId;
      }

      id = R.id.view_live_room_player_4_speaking_ripple_1;
      LiveRoomSeatSpeakingRippleView player4SpeakingRipple1 = ViewBindings.findChildViewById(rootView, id);
      if (player4SpeakingRipple1 == null) {
        break missingId;
      }

      id = R.id.view_live_room_player_4_speaking_ripple_2;
      View player4SpeakingRipple2 = ViewBindings.findChildViewById(rootView, id);
      if (player4SpeakingRipple2 == null) {
        break missingId;
      }

      // Reached only when every lookup found a view. The cast throws ClassCastException if the
      // root is not a FrameLayout, and that check happens only after all lookups succeed.
      // Arguments are positional and many share a type, so a reordering that swaps two ImageViews
      // would still compile while binding the wrong views.
      return new LayoutLiveRoomOverlayPanelBinding((FrameLayout) rootView, backButton, danmakuButton,
          expandDanmakuButton, expandMoreButton, expandOpenMicButton, moreButton, openMicButton,
          permissionSettingsButton, messageInput, expandOpenMicIcon, expandPanelCorner, hostAvatar,
          hostChatMutedBadge, hostMicClosedBadge, messageArrow, openMicIcon, overlayBarCorner,
          player1Avatar, player1ChatMutedBadge, player1MicClosedBadge, player2Avatar,
          player2ChatMutedBadge, player2MicClosedBadge, player3Avatar, player3ChatMutedBadge,
          player3MicClosedBadge, player4Avatar, player4ChatMutedBadge, player4MicClosedBadge,
          danmakuLayer, expandInputContainer, expandPanel, hostSlot, messageChip, messageContent,
          messageHistoryPanel, overlay, overlayBar, permissionSettingsPanel, playerSlot1,
          playerSlot2, playerSlot3, playerSlot4, expandMessagesList, messageHistoryList, expandInput,
          hostBadge, message, onlineCount, player1Badge, player1Placeholder, player2Badge,
          player2Placeholder, player3Badge, player3Placeholder, player4Badge, player4Placeholder,
          hostSpeakingRipple1, hostSpeakingRipple2, player1SpeakingRipple1, player1SpeakingRipple2,
          player2SpeakingRipple1, player2SpeakingRipple2, player3SpeakingRipple1,
          player3SpeakingRipple2, player4SpeakingRipple1, player4SpeakingRipple2);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/entry, so the
    // message shows which layout entry is absent rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly filled binding; only the
    // first missing ID appears in the message, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
