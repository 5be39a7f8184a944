/*
 * Backs an alphabetical, searchable contact list with fast-scroll sections. swapItems stores the
 * full list and setTextContactFilter stores the search text; both then run ContactsFilter. The
 * filter picks the matching wrappers and builds the section index off the main thread.
 * publishResults then swaps in mContacts and all three index arrays together and notifies the
 * list. getView draws each row: a letter header on the first row of each section unless onSearch
 * is set, an avatar through ImageLoader, and a selection mark when a selected-ID list exists.
 */
package com.cynolin.contactlist;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cynolin.R;
import com.cynolin.database.entities.Network;
import com.cynolin.utils.AvatarSync;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * The section index assumes rows arrive sorted by name, because a section starts wherever the
 * upper-cased first letter differs from the row before it.
 */
public class ContactListAdapter extends BaseAdapter implements SectionIndexer {

    private static final String TAG = "ContactListAdapter";

    /**
     * Tipos de filas para la lista
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_COUNT = 2;

    private LayoutInflater mInflater = null;

    /**
     * mContacts is the filtered list that the views read. allContacts is the unfiltered list last
     * passed to swapItems, kept so that each new search text refilters the full set.
     */
    private List<ContactGroupChatWrapper> mContacts = null;
    private List<ContactGroupChatWrapper> allContacts = null;
    /**
     * When this is null the holder never makes the selection marker visible and getView never
     * changes its image.
     */
    private List<Long> mSelectedContactsIds;
    private ImageLoader imageLoader;
    private ContactsFilter contactsFilter;

    /**
     * sections holds one upper-case letter per section. sectionForPosition maps each row to its
     * section, and positionForSection maps each section to its first row. publishResults replaces
     * all three together.
     */
    public String[] sections;
    private Integer[] sectionForPosition;
    private Integer[] positionForSection;
    private CharSequence lastTextContactFilter;
    /**
     * When true, getItemViewType reports every row as normal, so no letter headers are drawn.
     */
    boolean onSearch;

    @Inject
    ContactListAdapter(LayoutInflater layoutInflater, ImageLoader imageLoader) {
        mInflater = layoutInflater;
        this.imageLoader = imageLoader;
        contactsFilter = new ContactsFilter();

        // Starting with empty arrays lets getItemViewType and the SectionIndexer methods run
        // before the first filter result arrives, without null checks.
        sections = new String[0];
        sectionForPosition = new Integer[0];
        positionForSection = new Integer[0];
    }

    void setSelectedContactsIds(List<Long> mSelectedContactsId) {
        this.mSelectedContactsIds = mSelectedContactsId;
    }

    @Override
    public int getCount() {
        return mContacts != null ? mContacts.size() : 0;
    }

    @Override
    public ContactGroupChatWrapper getItem(int position) {
        return mContacts != null ? mContacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType (int position) {
        // A row is a header when it is the first row of its own section. Example: Alex, Ann, Bob
        // give sectionForPosition [0,0,1] and positionForSection [0,2]. Rows 0 and 2 are headers;
        // row 1 maps to section 0, whose first row is 0, so it is normal.
        return !onSearch && (position== getPositionForSection(getSectionForPosition(position))) ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount () {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder vh;

        // The holder is stored as the view's tag, so a recycled row skips the ButterKnife lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.contact_entry_row, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        else {
            vh = (ViewHolder) convertView.getTag();
        }

        final ContactGroupChatWrapper contactGroupChatWrapper = mContacts.get(position);
        String name = contactGroupChatWrapper.getName();
        Log.d(TAG, "Contact " + name + ", position " + position);
        vh.name.setText(name);

        if (getItemViewType(position) == TYPE_HEADER) {
            vh.separatorLayout.setVisibility(View.VISIBLE);
            // The header letter is built exactly as initIndex builds section letters, so it
            // matches the fast-scroll index. The name must be non-empty here.
            vh.separatorText.setText(name.substring(0, 1).toUpperCase());
        }
        else {
            vh.separatorLayout.setVisibility(View.GONE);
        }

        // A recycled view may still have a pending load for a previous row's avatar. Cancelling it
        // keeps that image from landing on this row.
        imageLoader.cancelDisplayTask(vh.avatar);

        boolean isGroupChat = contactGroupChatWrapper.isGroupChat();

        if (isGroupChat) {
            // Group chats use a fixed drawable and skip both the loader and the avatar sync.
            vh.avatar.setImageResource(R.drawable.avatar_groupchat);
        } else {
            imageLoader.displayImage(contactGroupChatWrapper.getAvatar(), vh.avatar, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Only an IO error clears the stored avatar and triggers another sync with
                    // true. Any other failure type leaves the contact unchanged.
                    if (failReason.getType() == FailReason.FailType.IO_ERROR) {
                        contactGroupChatWrapper.getContact().setAvatar("");   // Clear stored avatar
                        AvatarSync.getInstance().syncAvatarContact(contactGroupChatWrapper.getContact(), true);    // Sync again
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            // Runs with false on every bind of a contact row, alongside the display request.
            AvatarSync.getInstance().syncAvatarContact(contactGroupChatWrapper.getContact(), false);
        }

        vh.avatarMark.setVisibility(contactGroupChatWrapper.isCynolin() ? View.VISIBLE : View.GONE);

        if (mSelectedContactsIds != null) {
            // Matching uses List.contains, so Long.equals decides whether this row's ID is among
            // the selected ones.
            if (mSelectedContactsIds.contains(contactGroupChatWrapper.getId())) {
                vh.multiChoice.setImageResource(R.drawable.group_added);
            } else {
                vh.multiChoice.setImageResource(R.drawable.group_add);
            }
        }

        return convertView;
    }

    @DebugLog
    void swapItems (@Nullable List<ContactGroupChatWrapper> contacts) {
        // The given list is stored as is and refiltered with the last search text, so new data
        // keeps the current search applied.
        allContacts = contacts;
        contactsFilter.filter(contactsFilter.filterString(lastTextContactFilter));
    }

    /**
     * Filter.filter works asynchronously, so mContacts changes later in publishResults, not before
     * this method returns.
     */
    void setTextContactFilter(CharSequence filter) {
        this.lastTextContactFilter = filter;
        contactsFilter.filter(contactsFilter.filterString(lastTextContactFilter));
    }

    private class ContactsFilter extends Filter {
        private String value;
        final Pattern TYPE_STR = Pattern.compile("(.*)\\*\\*\\*(.*)");

        /**
         * Puts the search text after a *** separator, and a null filter leaves nothing after it.
         * getFilterInfo reads back only the text after the separator.
         */
        CharSequence filterString(CharSequence filter) {
            return String.format("%s***%s", value, filter == null ? "" : filter);
        }

        /**
         * The greedy first group makes the split fall at the last ***. Example: "a***b***c" yields
         * "c". When there is no match the result is null, which performFiltering treats like empty
         * text.
         */
        CharSequence getFilterInfo(CharSequence filter) {
            Matcher m = TYPE_STR.matcher(filter);
            String value = null;
            if (!m.matches() || m.groupCount() != 2) {
                value = null;
            } else {
                value = m.group(2);
            }
            return value;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults filterResults = new FilterResults();
            Object[] results = new Object[2];    // * 0 list 1 index info

            // NFD splits an accented letter into a base letter plus a combining mark, and dropping
            // non-ASCII removes the mark. So "José" becomes "Jose", while other non-ASCII
            // characters vanish entirely.
            CharSequence textFilter = getFilterInfo(
                    Normalizer.normalize(constraint, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));

            // Si es empty no hacemos filtro
            List<ContactGroupChatWrapper> fContacts = new ArrayList<>();
            // Empty search text, or no data yet, takes the else branch. It keeps every contact, or
            // yields an empty list when allContacts is null.
            if (!TextUtils.isEmpty(textFilter) && allContacts != null) {
                String textFormattedFilter = textFilter.toString().toLowerCase();
                for (ContactGroupChatWrapper contact : allContacts) {
                    // Names get the same accent stripping plus lower-casing, so typing "jose" or
                    // "JOSE" finds a contact named "José".
                    String nameNormalized = Normalizer.normalize(contact.getName().toLowerCase(), Normalizer.Form.NFD)
                            .replaceAll("[^\\p{ASCII}]", "");  // quito acentos para no dar fallos de búsqueda
                    if (nameNormalized.contains(textFormattedFilter)) {
                        fContacts.add(contact);
                        continue;
                    }
                    // A contact that fails the name match still matches when any UppTalk or phone
                    // network ID contains the text. break stops at the first hit, so each contact
                    // is added at most once.
                    List<Network> networkList = contact.getNetworkList();
                    if (networkList != null) {
                        for (Network network : networkList) {
                            if (network.isUppTalk() || network.isPhone()) {
                                if (network.getNetworkId().contains(textFormattedFilter)) {
                                    fContacts.add(contact);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // no hacemos filtro
                if (allContacts != null)
                    fContacts.addAll(allContacts);
            }

            // The list and its index travel in one result so publishResults can replace both at
            // once. That keeps the index always matching the rows on screen.
            results[0] = fContacts;
            results[1] = initIndex(fContacts);
            filterResults.values = results;

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. The unchecked casts rely on the exact array layout built in
            // performFiltering.
            if (results.values != null) {
                Object[] values = (Object[])results.values;
                mContacts = (List<ContactGroupChatWrapper>) values[0];

                Object[] indexInfo = (Object[]) values[1];
                sections = (String []) indexInfo[0];
                sectionForPosition = (Integer[]) indexInfo[1];
                positionForSection = (Integer[]) indexInfo[2];

                notifyDataSetChanged();
            }
        }

        /**
         * Walks the list once and starts a new section whenever the upper-cased first letter
         * differs from the previous row's. Example: Alice, anna, Bob, Carl give sections [A,B,C],
         * sectionForPosition [0,0,1,2] and positionForSection [0,2,3]. Every name must be
         * non-empty for charAt(0).
         */
        private Object[] initIndex(List<ContactGroupChatWrapper> fContacts) {
            Object[] results = new Object[3];
            if (fContacts == null || fContacts.size()==0) {
                results[0] = new String [0];
                results[1] = new Integer [0];
                results[2] = new Integer [0];
            }
            else {
                ArrayList<String> sections = new ArrayList<>();
                ArrayList<Integer> positionForSection = new ArrayList<>();

                Integer[] sectionForPosition = new Integer[fContacts.size()];
                // Starting from char 0 makes the first row open section 0, since real names do not
                // begin with that character.
                char nextLetter = (char) 0;
                int sectionCounter = -1;
                int counter = 0;   // posición actual en la lista
                for (ContactGroupChatWrapper contactDTO : fContacts) {
                    char firstLetterNameUpper = Character.toUpperCase(contactDTO.getName().charAt(0));
                    if (nextLetter != firstLetterNameUpper) { // Cambio de letra
                        nextLetter = firstLetterNameUpper;
                        sections.add(String.valueOf(nextLetter));
                        sectionCounter++;
                        positionForSection.add(counter);
                    }
                    sectionForPosition[counter++] = sectionCounter;
                }

                results[0] = new String [sections.size()];
                sections.toArray((String[]) results[0]);
                results[1] = sectionForPosition;
                results[2] = new Integer [positionForSection.size()];
                positionForSection.toArray((Integer[]) results[2]);
            }
            return results;
        }
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Clamps out-of-range indexes. A negative index gives 0, and one past the end gives the
        // last section's first row. With no sections, length minus one yields -1.
        int position;
        int sizeListPositions = positionForSection.length;
        if (sectionIndex < 0) {
            position = 0;
        } else if (sectionIndex >= sizeListPositions) {
            position = sizeListPositions - 1;
        } else {
            position = positionForSection[sectionIndex];
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Clamps the same way. A negative position maps to section 0, and one past the end maps to
        // the last row's section; an empty list yields -1.
        int section;
        int sizeListSections = sectionForPosition.length;
        if (position < 0) {
            section = 0;
        } else if (position >= sizeListSections) {
            section = sizeListSections -1;
        } else {
            section = sectionForPosition[position];
        }
        return section;
    }

    /**
     * An inner class, so its constructor can read mSelectedContactsIds at the moment a row is
     * first inflated.
     */
    public class ViewHolder {

        @Bind(R.id.list_header_title)
        TextView separatorText;
        @Bind(R.id.header_entry)
        LinearLayout separatorLayout;

        @Bind(R.id.name)
        TextView name;

        @Bind(R.id.community_mark)
        ImageView avatarMark;
        @Bind(R.id.avatar)
        ImageView avatar;

        @Bind(R.id.multichoice_add)
        ImageView multiChoice;

        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
            if (mSelectedContactsIds != null) {
                multiChoice.setVisibility(View.VISIBLE);
            }
        }

    }
}
