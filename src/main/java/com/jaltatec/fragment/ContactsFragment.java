package com.jaltatec.fragment;

/** The contact list, as the chat module shows it ("contactfragment" of WeatherSkipActivity). */
public class ContactsFragment extends com.jaltatec.chat.fragment.ContactsFragment {
}
