/*
 * Keeps one profile list per ManagerType, created once at class load and reached through static
 * getters or by mapping a socket event or back-stack entry to its list. Profiles added by add,
 * addAll or addProfiles pass through a static id-keyed map, so lists holding the same id share one
 * profile instance, and each slot holding it adds one to that id's link count. remove, removeAll,
 * retainAll and clear release those links, and the map entry is dropped when its count reaches
 * zero. Each list also acts as a java.util.List and tracks whether more pages exist, an optional
 * first-name filter for single adds, and a stored generation time.
 */
package com.alrobex.managers.pageable_lists;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrobex.constants.Constants;
import com.alrobex.models.Edge;
import com.alrobex.models.PageInfoEdges;
import com.alrobex.models.PeopleAroundProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class People implements IPeople, List<PeopleAroundProfile> {
    /**
     * One instance per ManagerType, keyed by the enum ordinal; only init() puts entries, so each
     * getter always returns the same object.
     */
    private static SparseArray<People> sProfileManagers = new SparseArray<>();
    /**
     * Package-private so PeopleAroundProfiles can read and trim it directly; entries added through
     * add, addAll and addProfiles are the shared instances returned by addInternal.
     */
    List<PeopleAroundProfile> mProfiles = new ArrayList<>();
    // Profiles shared between all managers, keyed by id and reference-counted
    private static Map<String, ProfileWrapper> sGeneralProfiles = new HashMap<>();
    /**
     * Starts true; addProfiles overwrites it from each page's info, and clear() sets it back to
     * true.
     */
    private boolean mHasNextPage = true;
    /**
     * When non-null, the single-item add methods accept only profiles whose first name starts with
     * it, ignoring case; null accepts every profile.
     */
    private String mFilterQuery;
    /**
     * Stored for callers through its getter and setter; nothing in this class reads it.
     */
    private Integer mNextGenerationTime;

    /**
     * One list per value; init() creates them and clearAll() walks the same values.
     */
    public enum ManagerType {BLOCKED, HIDDEN, DAILY_MATCHES, QUICK_MATCHES, CHAT_USERS,
        VIEWED_ME, LIKED_ME, FAVED_ME, MY_FAVES, PEOPLE_AROUND_PROFILES,
        LIKED_USERS}

    static {
        init();
    }

    /**
     * PEOPLE_AROUND_PROFILES gets the subclass so the cast in getPeopleAroundProfiles holds;
     * running from the static initializer means every ordinal has an entry before any getter can
     * be called.
     */
    private static void init() {
        for (ManagerType type : ManagerType.values()) {
            if (type == ManagerType.PEOPLE_AROUND_PROFILES) {
                sProfileManagers.put(type.ordinal(), new PeopleAroundProfiles());
            } else {
                sProfileManagers.put(type.ordinal(), new People());
            }
        }
    }

    public static People getHidden() {
        return sProfileManagers.get(ManagerType.HIDDEN.ordinal());
    }

    public static People getBlocked() {
        return sProfileManagers.get(ManagerType.BLOCKED.ordinal());
    }

    public static People getDailyMatches() {
        return sProfileManagers.get(ManagerType.DAILY_MATCHES.ordinal());
    }

    public static People getQuickMatches() {
        return sProfileManagers.get(ManagerType.QUICK_MATCHES.ordinal());
    }

    public static People getLikedUsers() {
        return sProfileManagers.get(ManagerType.LIKED_USERS.ordinal());
    }

    public static People getChatUsers() {
        return sProfileManagers.get(ManagerType.CHAT_USERS.ordinal());
    }

    public static People getViewedMe() {
        return sProfileManagers.get(ManagerType.VIEWED_ME.ordinal());
    }

    public static People getLikedMe() {
        return sProfileManagers.get(ManagerType.LIKED_ME.ordinal());
    }

    public static People getFavedMe() {
        return sProfileManagers.get(ManagerType.FAVED_ME.ordinal());
    }

    public static People getMyFaves() {
        return sProfileManagers.get(ManagerType.MY_FAVES.ordinal());
    }

    public static PeopleAroundProfiles getPeopleAroundProfiles() {
        return (PeopleAroundProfiles) sProfileManagers.get(ManagerType.PEOPLE_AROUND_PROFILES.ordinal());
    }

    /**
     * Looks in the shared map rather than in one list, so it finds a profile held by any manager;
     * returns null when the map has no entry for the id.
     */
    public static PeopleAroundProfile get(String id) {
        return sGeneralProfiles.get(id)!=null ?sGeneralProfiles.get(id).getProfile():null;
    }

    /**
     * Clears every manager in turn, releasing each one's links in the shared map and resetting its
     * next-page flag.
     */
    public static void clearAll() {
        for (ManagerType type: ManagerType.values()) {
            sProfileManagers.get(type.ordinal()).clear();
        }
    }

    /**
     * Maps an incoming socket event to the list it affects, for example EVENT_WINK to the chat
     * users list; events not listed yield null, so callers must check.
     */
    @Nullable
    public static People getManager(Constants.SocketEvents event) {
        switch (event) {
            case EVENT_GROUP_PROFILE:
            case EVENT_GROUP_PROFILE_WANTSCHAT:
            case EVENT_PROFILE_VIEW:
                return People.getViewedMe();
            case EVENT_QM_PAIR:
            case EVENT_GROUP_WANTSCHAT:
            case EVENT_GROUP_WINK:
            case EVENT_GROUP_LIKE_WINK:
            case EVENT_WINK:
            case EVENT_CHAT_MESSAGE:
            case EVENT_WANTS_CHAT:
            case EVENT_GIFT:
            case EVENT_LAST_MESSAGE_WAS_READ:
                return People.getChatUsers();
            case EVENT_GROUP_LIKE_WINK_FAVORITE:
            case EVENT_GROUP_LIKE_FAVORITE:
            case EVENT_GROUP_WINK_FAVORITE:
            case EVENT_GROUP_FAVORITE:
            case EVENT_ADDED_TO_FAVORITES:
                return People.getFavedMe();
            case EVENT_LIKED_PHOTO:
            case EVENT_GROUP_LIKE:
                return People.getLikedMe();
            default:
                return null;
        }
    }

    /**
     * Maps a back-stack entry to the list for that screen, with null for entries not listed; the
     * people-around entries return the PeopleAroundProfiles subclass.
     */
    @Nullable
    public static People getManager(Constants.BackStack entry) {
        switch (entry) {
            case USER_PROFILE_VIEWED_ME:
            case USER_CHAT_USER_PROFILE_VIEWED_ME:
                return People.getViewedMe();
            case USER_PROFILE_LIKED_ME:
            case USER_CHAT_USER_PROFILE_LIKED_ME:
                return People.getLikedMe();
            case USER_PROFILE_FAVED_ME:
            case USER_CHAT_USER_PROFILE_FAVED_ME:
                return People.getFavedMe();
            case USER_CHAT_CHATS:
            case USER_PROFILE_USER_CHAT_CHATS:
                return People.getChatUsers();
            case PEOPLE_AROUND:
            case USER_PROFILE_PEOPLE_AROUND:
            case USER_CHAT_USER_PROFILE_PEOPLE_AROUND:
                return People.getPeopleAroundProfiles();
            default:
                return null;
        }
    }

    public String getFilterQuery() {
        return mFilterQuery;
    }

    public void setFilterQuery(String filterQuery) {
        mFilterQuery = filterQuery;
    }

    public Integer getNextGenerationTime() {
        return mNextGenerationTime;
    }

    public void setNextGenerationTime(Integer nextGenerationTime) {
        mNextGenerationTime = nextGenerationTime;
    }

    @Override
    public boolean remove(Object o) {
        // Releases the shared link only when the list held the profile; a non-profile argument
        // changes nothing and returns false.
        if (o instanceof PeopleAroundProfile) {
            boolean removed = mProfiles.remove(o);
            // List.remove drops only the first equal entry, so exactly one link is released per
            // call.
            if (removed) removeInternal((PeopleAroundProfile) o);
            return removed;
        }
        return false;
    }

    @Override
    public int indexOf(Object o) {
        return mProfiles.indexOf(o);
    }

    @Override
    public int size() {
        return mProfiles.size();
    }

    @Override
    public void clear() {
        // Links are released while mProfiles still holds the entries, since removeAllInternal
        // walks that list; the filter and generation time are kept.
        removeAllInternal(mProfiles);
        mProfiles.clear();
        mHasNextPage = true;
    }

    @Override
    public boolean hasNextPage() {
        return mHasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        mHasNextPage = hasNextPage;
    }

    /**
     * Ids come in list order, one per slot, so an id held twice appears twice.
     */
    @Override
    public List<String> getExcludeIds() {
        List<String> result = new ArrayList<>();
        if (mProfiles!=null) {
            for(int i=0;i<mProfiles.size();i++) {
                result.add(mProfiles.get(i).getId());
            }
        }
        return result;
    }

    /**
     * Appends every node of the page without the name filter or duplicate check that add()
     * applies, then takes the next-page flag from the page info.
     */
    @Override
    public void addProfiles(PageInfoEdges pageInfoEdges) {
        addAllEdgesInternal(pageInfoEdges.edges);
        mHasNextPage = pageInfoEdges.pageInfo.getHasNextPage();
    }

    /**
     * A profile failing the filter is rejected with false. An equal entry already present is
     * removed first, so the profile moves to the end instead of appearing twice; that removal
     * drops one link and addInternal adds one back, leaving the count unchanged.
     */
    @Override
    public boolean add(PeopleAroundProfile peopleAroundProfile) {
        if (mFilterQuery!=null && !peopleAroundProfile.getFirstName().toLowerCase().startsWith(mFilterQuery.toLowerCase())) return false;
        if (contains(peopleAroundProfile)) {
            remove(peopleAroundProfile);
        }
        return mProfiles.add(addInternal(peopleAroundProfile));
    }

    @Override
    public void add(int i, PeopleAroundProfile peopleAroundProfile) {
        if (mFilterQuery!=null && !peopleAroundProfile.getFirstName().toLowerCase().startsWith(mFilterQuery.toLowerCase())) return;
        if (contains(peopleAroundProfile)) {
            remove(peopleAroundProfile);
            // Removing shrank the list by one, so an index past the new end is pulled back.
            // Example: size 5, i = 5 (append); after removal size is 4, 5 > 4, so i becomes 4 and
            // the profile is still appended.
            if (i > mProfiles.size()) i--;
        }
        mProfiles.add(i, addInternal(peopleAroundProfile));
    }

    /**
     * Linear search of this list only, unlike the static get(String) which reads the shared map;
     * returns null when no entry has that id.
     */
    @Nullable
    public PeopleAroundProfile getById(String id) {
        for(PeopleAroundProfile profile: mProfiles) {
            if (profile.getId().equals(id)) {
                return profile;
            }
        }
        return null;
    }

    @Override
    public PeopleAroundProfile get(int i) {
        return mProfiles.get(i);
    }

    @Override
    public boolean isEmpty() {
        return mProfiles.isEmpty();
    }

    /**
     * Drops one link for the profile's id and deletes the map entry once the count reaches zero,
     * so an id stays shared while any slot still holds it; ids with no map entry are ignored.
     */
    private void removeInternal(@NonNull PeopleAroundProfile profile) {
        if (sGeneralProfiles.containsKey(profile.getId())) {
            ProfileWrapper wrapper = sGeneralProfiles.get(profile.getId());
            wrapper.decrementLink();
            if (wrapper.getLinks()==0) {
                sGeneralProfiles.remove(profile.getId());
            }
        }
    }

    /**
     * For a known id, counts one more link and passes the new data to the stored profile's
     * refresh; otherwise stores this profile with one link. It returns the stored instance, not
     * the argument, so all lists holding one id through this path hold the same object.
     */
    private PeopleAroundProfile addInternal(@NonNull PeopleAroundProfile profile) {
        if (sGeneralProfiles.containsKey(profile.getId())) {
            ProfileWrapper wrapper = sGeneralProfiles.get(profile.getId());
            wrapper.incrementLink();
            wrapper.refresh(profile);
        } else {
            sGeneralProfiles.put(profile.getId(), new ProfileWrapper(profile));
        }
        return sGeneralProfiles.get(profile.getId()).getProfile();
    }

    /**
     * Used by addProfiles; each edge's node gains one link and one slot.
     */
    private void addAllEdgesInternal(@NonNull Collection<Edge> profileCollection) {
        for(Edge edge: profileCollection) {
            mProfiles.add(addInternal(edge.node));
        }
    }

    private boolean addAllInternal(@NonNull Collection<? extends PeopleAroundProfile> profileCollection) {
        boolean result = false;
        for(PeopleAroundProfile profile: profileCollection) {
            // add() calls addInternal, so each element here gains one link per slot added.
            result|=add(profile);
        }
        return result;
    }

    /**
     * Inserts at i, i+1 and so on, so the collection keeps its order, each element with one new
     * link; returns true whenever the collection was non-empty. The name filter and duplicate
     * check are not applied here.
     */
    private boolean addAllInternal(int i, @NonNull  Collection<? extends PeopleAroundProfile> profileCollection) {
        int size = 0;
        boolean result = false;
        for(PeopleAroundProfile profile: profileCollection) {
            mProfiles.add(i+size, addInternal(profile));
            size++;
        }
        if (size>0) {
            result = true;
        }
        return result;
    }

    /**
     * Releases one link per element; callers run it before taking those entries out of mProfiles.
     */
    private void removeAllInternal(@NonNull List<PeopleAroundProfile> profileCollection) {
        for(PeopleAroundProfile profile: profileCollection) {
            removeInternal(profile);
        }
    }

    @Override
    public boolean containsAll(@NonNull Collection<?> collection) {
        return mProfiles.containsAll(collection);
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends PeopleAroundProfile> collection) {
        return addAllInternal(collection);
    }

    @Override
    public boolean addAll(int i, @NonNull Collection<? extends PeopleAroundProfile> collection) {
        return addAllInternal(i, collection);
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        // Releases links only for entries this list actually holds.
        ArrayList<PeopleAroundProfile> list = new ArrayList<>(mProfiles);
        // Intersecting a copy keeps only held entries, one per held slot, so each removed slot
        // releases exactly one link; this must run before mProfiles.removeAll takes them out.
        list.retainAll(collection);
        removeAllInternal(list);
        return mProfiles.removeAll(collection);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        // Links for the entries about to be dropped are released first, while mProfiles still
        // holds them.
        retainAllInternal((Collection<PeopleAroundProfile>)collection);
        return mProfiles.retainAll(collection);
    }

    @Override
    public PeopleAroundProfile remove(int i) {
        // The element is read before removal so its link can be released.
        removeInternal(mProfiles.get(i));
        return mProfiles.remove(i);
    }

    @Override
    public int lastIndexOf(Object o) {
        return mProfiles.lastIndexOf(o);
    }

    @NonNull
    @Override
    public ListIterator<PeopleAroundProfile> listIterator() {
        return mProfiles.listIterator();
    }

    @NonNull
    @Override
    public ListIterator<PeopleAroundProfile> listIterator(int i) {
        return mProfiles.listIterator(i);
    }

    @NonNull
    @Override
    public List<PeopleAroundProfile> subList(int i, int i1) {
        return mProfiles.subList(i, i1);
    }

    @Override
    public PeopleAroundProfile set(int i, PeopleAroundProfile peopleAroundProfile) {
        return mProfiles.set(i, peopleAroundProfile);
    }

    @Override
    public boolean contains(Object o) {
        return mProfiles.contains(o);
    }

    @NonNull
    @Override
    public Iterator<PeopleAroundProfile> iterator() {
        return mProfiles.iterator();
    }

    @NonNull
    @Override
    public Object[] toArray() {
        return mProfiles.toArray();
    }

    @NonNull
    @Override
    public <T> T[] toArray(@NonNull T[] ts) {
        return mProfiles.toArray(ts);
    }

    /**
     * Starts from a copy and removes each kept entry, leaving only those to be dropped, then
     * releases one link each. Example: list [A, B, C] with collection {B} leaves [A, C] to
     * release; [B, B] with {B} leaves nothing.
     */
    private void retainAllInternal(Collection<PeopleAroundProfile> collection) {
        List<PeopleAroundProfile> list = new ArrayList<>(mProfiles);
        for (PeopleAroundProfile profile: mProfiles) {
            if (collection.contains(profile)) {
                list.remove(profile);
            }
        }
        removeAllInternal(list);
    }
}
