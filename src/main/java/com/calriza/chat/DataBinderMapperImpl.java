/*
 * Resolves Android layout resource ids to data-binding classes for this module's 23 layouts, and
 * answers the reverse lookups the binding library asks for. getDataBinder first turns a resource
 * id into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's
 * tag string and constructs the binding class that tag names. getLayoutId goes the other way, from
 * a tag string to a resource id via InnerLayoutIdLookup, and convertBrIdToString turns a BR
 * property id back into its name via InnerBrLookup. All tables are static, filled once in static
 * initializers and only read afterwards, and collectDependencies hands over one further mapper
 * from the base adapters package.
 */
package com.calriza.chat;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calriza.chat.databinding.ActionbarCustomMeetingChatBindingImpl;
import com.calriza.chat.databinding.ActionbarCustomPrivateChatBindingImpl;
import com.calriza.chat.databinding.ActivityMainBindingImpl;
import com.calriza.chat.databinding.ChatsPersonalListItemBindingImpl;
import com.calriza.chat.databinding.ContactsListItemBindingImpl;
import com.calriza.chat.databinding.ContactsListSectionBindingImpl;
import com.calriza.chat.databinding.EmptyListItemBindingImpl;
import com.calriza.chat.databinding.EmptyMessagesListItemBindingImpl;
import com.calriza.chat.databinding.FragmentChatsListBindingImpl;
import com.calriza.chat.databinding.FragmentChatsListBindingSw600dpImpl;
import com.calriza.chat.databinding.FragmentHomeBindingImpl;
import com.calriza.chat.databinding.FragmentMessagesListBindingImpl;
import com.calriza.chat.databinding.FragmentNotificationsListBindingImpl;
import com.calriza.chat.databinding.FragmentParticipantsBindingImpl;
import com.calriza.chat.databinding.FragmentSettingsListBindingImpl;
import com.calriza.chat.databinding.ListItemNotificationsBindingImpl;
import com.calriza.chat.databinding.ListItemNotificationsHeaderBindingImpl;
import com.calriza.chat.databinding.ListItemSettingsMenuBindingImpl;
import com.calriza.chat.databinding.ListItemSettingsProfileBindingImpl;
import com.calriza.chat.databinding.MessageIncomeListItemBindingImpl;
import com.calriza.chat.databinding.MessageSentListItemBindingImpl;
import com.calriza.chat.databinding.MessageSentPendingListItemBindingImpl;
import com.calriza.chat.databinding.MessagesDateHeaderListItemBindingImpl;
import com.calriza.chat.databinding.UndefinedListItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each public method overrides androidx DataBinderMapper; the class holds no instance state, so
 * every instance answers the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants run from 1 to 23 with no gaps, and 0 is kept out of the range because
   * SparseIntArray.get returns 0 for a missing key, which getDataBinder reads as "not one of these
   * layouts". Renumbering must keep every value positive and distinct and keep the switch cases in
   * step.
   */
  private static final int LAYOUT_ACTIONBARCUSTOMMEETINGCHAT = 1;

  private static final int LAYOUT_ACTIONBARCUSTOMPRIVATECHAT = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_CHATSPERSONALLISTITEM = 4;

  private static final int LAYOUT_CONTACTSLISTITEM = 5;

  private static final int LAYOUT_CONTACTSLISTSECTION = 6;

  private static final int LAYOUT_EMPTYLISTITEM = 7;

  private static final int LAYOUT_EMPTYMESSAGESLISTITEM = 8;

  private static final int LAYOUT_FRAGMENTCHATSLIST = 9;

  private static final int LAYOUT_FRAGMENTHOME = 10;

  private static final int LAYOUT_FRAGMENTMESSAGESLIST = 11;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONSLIST = 12;

  private static final int LAYOUT_FRAGMENTPARTICIPANTS = 13;

  private static final int LAYOUT_FRAGMENTSETTINGSLIST = 14;

  private static final int LAYOUT_LISTITEMNOTIFICATIONS = 15;

  private static final int LAYOUT_LISTITEMNOTIFICATIONSHEADER = 16;

  private static final int LAYOUT_LISTITEMSETTINGSMENU = 17;

  private static final int LAYOUT_LISTITEMSETTINGSPROFILE = 18;

  private static final int LAYOUT_MESSAGEINCOMELISTITEM = 19;

  private static final int LAYOUT_MESSAGESENTLISTITEM = 20;

  private static final int LAYOUT_MESSAGESENTPENDINGLISTITEM = 21;

  private static final int LAYOUT_MESSAGESDATEHEADERLISTITEM = 22;

  private static final int LAYOUT_UNDEFINEDLISTITEM = 23;

  /**
   * Keys are R.layout resource ids and values are the local constants above. The capacity of 23 is
   * one entry per layout, since the sw600dp variant of fragment_chats_list shares that layout's
   * resource id and needs no entry of its own.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);

  static {
    // Runs once when the class is initialised, so the table is full before any getDataBinder call
    // can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.actionbar_custom_meeting_chat, LAYOUT_ACTIONBARCUSTOMMEETINGCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.actionbar_custom_private_chat, LAYOUT_ACTIONBARCUSTOMPRIVATECHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.chats_personal_list_item, LAYOUT_CHATSPERSONALLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.contacts_list_item, LAYOUT_CONTACTSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.contacts_list_section, LAYOUT_CONTACTSLISTSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.empty_list_item, LAYOUT_EMPTYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.empty_messages_list_item, LAYOUT_EMPTYMESSAGESLISTITEM);
    // There is only one entry for fragment_chats_list; which of its two binding classes to build
    // is decided later from the view tag, not from the resource id.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.fragment_chats_list, LAYOUT_FRAGMENTCHATSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.fragment_messages_list, LAYOUT_FRAGMENTMESSAGESLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.fragment_notifications_list, LAYOUT_FRAGMENTNOTIFICATIONSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.fragment_participants, LAYOUT_FRAGMENTPARTICIPANTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.fragment_settings_list, LAYOUT_FRAGMENTSETTINGSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.list_item_notifications, LAYOUT_LISTITEMNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.list_item_notifications_header, LAYOUT_LISTITEMNOTIFICATIONSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.list_item_settings_menu, LAYOUT_LISTITEMSETTINGSMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.list_item_settings_profile, LAYOUT_LISTITEMSETTINGSPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.message_income_list_item, LAYOUT_MESSAGEINCOMELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.message_sent_list_item, LAYOUT_MESSAGESENTLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.message_sent_pending_list_item, LAYOUT_MESSAGESENTPENDINGLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.messages_date_header_list_item, LAYOUT_MESSAGESDATEHEADERLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calriza.chat.R.layout.undefined_list_item, LAYOUT_UNDEFINEDLISTITEM);
  }

  /**
   * Returns null when layoutId is not in the table. For a known layout it throws RuntimeException
   * if the root view has no tag, and IllegalArgumentException if the tag does not name that
   * layout. Example: R.layout.fragment_home looks up to 10, the tag "layout/fragment_home_0"
   * matches case 10, and a FragmentHomeBindingImpl is built over the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown resource id yields 0 here, which skips the whole switch and falls through to
    // return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag names the layout folder and file the view was inflated from; it is the only input
      // that tells the two fragment_chats_list variants apart.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case either returns a binding or throws, and the table holds only the values 1 to
      // 23, so no known layout ever reaches the final return null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIONBARCUSTOMMEETINGCHAT: {
          if ("layout/actionbar_custom_meeting_chat_0".equals(tag)) {
            return new ActionbarCustomMeetingChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for actionbar_custom_meeting_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIONBARCUSTOMPRIVATECHAT: {
          if ("layout/actionbar_custom_private_chat_0".equals(tag)) {
            return new ActionbarCustomPrivateChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for actionbar_custom_private_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATSPERSONALLISTITEM: {
          if ("layout/chats_personal_list_item_0".equals(tag)) {
            return new ChatsPersonalListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chats_personal_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTSLISTITEM: {
          if ("layout/contacts_list_item_0".equals(tag)) {
            return new ContactsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contacts_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTACTSLISTSECTION: {
          if ("layout/contacts_list_section_0".equals(tag)) {
            return new ContactsListSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for contacts_list_section is invalid. Received: " + tag);
        }
        case  LAYOUT_EMPTYLISTITEM: {
          if ("layout/empty_list_item_0".equals(tag)) {
            return new EmptyListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for empty_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EMPTYMESSAGESLISTITEM: {
          if ("layout/empty_messages_list_item_0".equals(tag)) {
            return new EmptyMessagesListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for empty_messages_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATSLIST: {
          // The sw600dp tag is tested first, then the default one. A view tagged
          // "layout-sw600dp/fragment_chats_list_0" gets FragmentChatsListBindingSw600dpImpl, one
          // tagged "layout/fragment_chats_list_0" gets FragmentChatsListBindingImpl, and any other
          // tag throws. A new variant of this layout needs its own test here and a key in
          // InnerLayoutIdLookup.
          if ("layout-sw600dp/fragment_chats_list_0".equals(tag)) {
            return new FragmentChatsListBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_chats_list_0".equals(tag)) {
            return new FragmentChatsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chats_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMESSAGESLIST: {
          if ("layout/fragment_messages_list_0".equals(tag)) {
            return new FragmentMessagesListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_messages_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONSLIST: {
          if ("layout/fragment_notifications_list_0".equals(tag)) {
            return new FragmentNotificationsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notifications_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPARTICIPANTS: {
          if ("layout/fragment_participants_0".equals(tag)) {
            return new FragmentParticipantsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_participants is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGSLIST: {
          if ("layout/fragment_settings_list_0".equals(tag)) {
            return new FragmentSettingsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNOTIFICATIONS: {
          if ("layout/list_item_notifications_0".equals(tag)) {
            return new ListItemNotificationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMNOTIFICATIONSHEADER: {
          if ("layout/list_item_notifications_header_0".equals(tag)) {
            return new ListItemNotificationsHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_notifications_header is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSETTINGSMENU: {
          if ("layout/list_item_settings_menu_0".equals(tag)) {
            return new ListItemSettingsMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_settings_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSETTINGSPROFILE: {
          if ("layout/list_item_settings_profile_0".equals(tag)) {
            return new ListItemSettingsProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_settings_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_MESSAGEINCOMELISTITEM: {
          if ("layout/message_income_list_item_0".equals(tag)) {
            return new MessageIncomeListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_income_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MESSAGESENTLISTITEM: {
          if ("layout/message_sent_list_item_0".equals(tag)) {
            return new MessageSentListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_sent_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MESSAGESENTPENDINGLISTITEM: {
          if ("layout/message_sent_pending_list_item_0".equals(tag)) {
            return new MessageSentPendingListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for message_sent_pending_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_MESSAGESDATEHEADERLISTITEM: {
          if ("layout/messages_date_header_list_item_0".equals(tag)) {
            return new MessagesDateHeaderListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for messages_date_header_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_UNDEFINEDLISTITEM: {
          if ("layout/undefined_list_item_0".equals(tag)) {
            return new UndefinedListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for undefined_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId was not found in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Handles the multi-root overload. A null or empty views array returns null at once, and unknown
   * ids also return null. For a known layout id it reads only the first view's tag and throws if
   * that tag is null; otherwise it returns null, because no layout here has a case in the switch
   * below.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected, and a null element at index 0 makes getTag throw
      // NullPointerException.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch holds no cases, so for every tagged first view control leaves it and returns
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a tag such as "layout/fragment_home_0" back to R.layout.fragment_home. A null tag, or any
   * string not among the 24 keys, yields 0. Both fragment_chats_list tags give the same resource
   * id.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null check has to come before unboxing, because passing a null Integer straight into the
    // int result would throw NullPointerException for an unknown tag.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a property id back into its name; for example, 2 becomes "phoneNumber". SparseArray.get
   * returns null for any id outside 0 to 3, and that null is passed back unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the base adapters mapper, with both the list and the mapper
   * created fresh on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Reverse table for the BR constants, whose ids and names must stay the same as those in BR. As
   * a nested class it is initialised on first access to sKeys, not when the outer class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // Ids 0 to 3 appear in the same order as in BR, and the capacity of 4 matches the count.
      sKeys.put(0, "_all");
      sKeys.put(1, "fullName");
      sKeys.put(2, "phoneNumber");
      sKeys.put(3, "title");
    }
  }

  /**
   * Tag-to-resource table, read only by getLayoutId and also filled on first access. It has 24
   * keys for 23 layouts because fragment_chats_list has two tags.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(24);

    static {
      // Each key is the root-view tag that getDataBinder expects for that layout, so a tag string
      // changed here must also change in its switch case.
      sKeys.put("layout/actionbar_custom_meeting_chat_0", com.calriza.chat.R.layout.actionbar_custom_meeting_chat);
      sKeys.put("layout/actionbar_custom_private_chat_0", com.calriza.chat.R.layout.actionbar_custom_private_chat);
      sKeys.put("layout/activity_main_0", com.calriza.chat.R.layout.activity_main);
      sKeys.put("layout/chats_personal_list_item_0", com.calriza.chat.R.layout.chats_personal_list_item);
      sKeys.put("layout/contacts_list_item_0", com.calriza.chat.R.layout.contacts_list_item);
      sKeys.put("layout/contacts_list_section_0", com.calriza.chat.R.layout.contacts_list_section);
      sKeys.put("layout/empty_list_item_0", com.calriza.chat.R.layout.empty_list_item);
      sKeys.put("layout/empty_messages_list_item_0", com.calriza.chat.R.layout.empty_messages_list_item);
      // Both fragment_chats_list tags, the default and the sw600dp one, map to the same resource
      // id.
      sKeys.put("layout-sw600dp/fragment_chats_list_0", com.calriza.chat.R.layout.fragment_chats_list);
      sKeys.put("layout/fragment_chats_list_0", com.calriza.chat.R.layout.fragment_chats_list);
      sKeys.put("layout/fragment_home_0", com.calriza.chat.R.layout.fragment_home);
      sKeys.put("layout/fragment_messages_list_0", com.calriza.chat.R.layout.fragment_messages_list);
      sKeys.put("layout/fragment_notifications_list_0", com.calriza.chat.R.layout.fragment_notifications_list);
      sKeys.put("layout/fragment_participants_0", com.calriza.chat.R.layout.fragment_participants);
      sKeys.put("layout/fragment_settings_list_0", com.calriza.chat.R.layout.fragment_settings_list);
      sKeys.put("layout/list_item_notifications_0", com.calriza.chat.R.layout.list_item_notifications);
      sKeys.put("layout/list_item_notifications_header_0", com.calriza.chat.R.layout.list_item_notifications_header);
      sKeys.put("layout/list_item_settings_menu_0", com.calriza.chat.R.layout.list_item_settings_menu);
      sKeys.put("layout/list_item_settings_profile_0", com.calriza.chat.R.layout.list_item_settings_profile);
      sKeys.put("layout/message_income_list_item_0", com.calriza.chat.R.layout.message_income_list_item);
      sKeys.put("layout/message_sent_list_item_0", com.calriza.chat.R.layout.message_sent_list_item);
      sKeys.put("layout/message_sent_pending_list_item_0", com.calriza.chat.R.layout.message_sent_pending_list_item);
      sKeys.put("layout/messages_date_header_list_item_0", com.calriza.chat.R.layout.messages_date_header_list_item);
      sKeys.put("layout/undefined_list_item_0", com.calriza.chat.R.layout.undefined_list_item);
    }
  }
}
