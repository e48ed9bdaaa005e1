/*
 * Presenter for the own-profile screen: it sends profile edits to the server and reloads the
 * user's photos into the shared Data.PROFILE before the fragment shows them. Every setter builds a
 * fresh UpdateProfileInput with only the edited fields filled and passes it to updateProfile,
 * which sends one mutation. The photo path pages through a GraphQL query, appending each page to
 * Data.PROFILE.photos.edges, and then calls back into the fragment. The photo and purchase
 * callbacks cast the fragment to FrMyProfile, so those paths need that fragment type.
 */
package com.alrobex.presenters.for_fragments.main.profile

import com.dating.justmen.R
import com.alrobex.constants.Constants.RadioField
import com.alrobex.constants.Data
import com.alrobex.fragments.FrBase
import com.alrobex.fragments.main.profile.FrMyProfile
import com.alrobex.graphql.GraphqlData
import com.alrobex.graphql.GraphqlSingleton
import com.alrobex.graphql.ObserverBase
import com.alrobex.graphql.ObserverStub
import com.alrobex.graphql.request.GetUserPhotosVariables
import com.alrobex.graphql.request.GraphqlMutation
import com.alrobex.graphql.request.GraphqlQuery
import com.alrobex.graphql.request.UpdateProfileInput
import com.alrobex.managers.InAppBillingManager
import com.alrobex.models.InAppPurchase
import com.alrobex.models.Profile
import com.alrobex.models.Purchase
import com.alrobex.presenters.PresenterBase
import com.alrobex.ui.dialog.DialogShower

import io.reactivex.disposables.CompositeDisposable

open class PresenterFrMyProfile(private val fragment: FrBase) : PresenterBase(fragment.activity) {
    /**
     * Null until the first photo reload creates it; the same list is then kept across later calls
     * and passed to the query variables.
     */
    private var exludeIdsPhotos: MutableList<String>? = null

    init {
        // Created here for the base presenter's use.
        mCompositeDisposable = CompositeDisposable()
    }

    fun getAllPhotosIfNeed() {
        val totalPhotos = Data.PROFILE.photos.totalCount
        // A reload happens only when the server's totalCount exceeds the non-null exclude ids,
        // e.g. totalCount 450 with 200 ids loads again, while 200 with 200 goes straight to the
        // pager.
        if (totalPhotos > Data.PROFILE.photos.excludeIds.filterNotNull().size) {
            // With 450 stored edges that have ids, requestsCount below is 450 / 200 + 1 = 3.
            val photosInStorage = Data.PROFILE.photos.edges.filter { it.node.id != null }.size

            // One request per 200 already stored photos, plus one more; the query is repeated until all are done
            var requestsCount: Int = (photosInStorage / 200) + 1
            if (exludeIdsPhotos == null) exludeIdsPhotos = mutableListOf()
            val usersPhotosQuery = GraphqlQuery(R.string.get_user_photos_first, GetUserPhotosVariables(Data.PROFILE.id, exludeIdsPhotos, 200))
            // Edges with a node id are dropped here and re-added page by page in onNext; edges
            // whose node id is null stay in the list.
            Data.PROFILE.photos.edges.removeAll(Data.PROFILE.photos.edges.filter { it.node.id != null })

            // repeatUntil resubscribes after each completed query until requestsCount reaches
            // zero. Each pass reuses the same query object; its exclude list is updated in place
            // after every page.
            GraphqlSingleton.queryObservable(usersPhotosQuery).repeatUntil { requestsCount == 0 }
                    .subscribe(object : ObserverBase(this, usersPhotosQuery) {
                        override fun onNext(data: GraphqlData) {
                            // Converts data.node to a JSON tree and back so the untyped node can
                            // be read as a Profile.
                            val profile = gson.fromJson(gson.toJsonTree(data.node), Profile::class.java)
                            Data.PROFILE.photos.edges.addAll(profile.photos.edges)
                            // This decrement is what ends the repeatUntil loop once it reaches
                            // zero.
                            requestsCount--
                            val loadedIds = Data.PROFILE.photos.excludeIds.filterNotNull()
                            exludeIdsPhotos?.clear()
                            exludeIdsPhotos?.addAll(loadedIds)

                            // The pager is built only when a page reports no next page; pages that
                            // have one just keep the loop going.
                            if (!profile.photos.pageInfo.hasNextPage) {
                                (fragment as FrMyProfile).initPhotoViewPager()
                            }
                        }

                        // A failed page leaves the photo list only partly rebuilt; the pager is
                        // built from what has been loaded so far.
                        override fun onError(e: Exception?) {
                            (fragment as FrMyProfile).initPhotoViewPager()
                        }
                    })
        } else {
            (fragment as FrMyProfile).initPhotoViewPager()
        }
    }

    /**
     * Only the two age bounds are set on a fresh input, so this mutation carries no other profile
     * fields.
     */
    fun setLookingAge(from: Int, to: Int) {
        val partner = UpdateProfileInput()
        partner.seekingAgeFrom = from
        partner.seekingAgeTo = to
        updateProfile(partner)
    }

    /**
     * Every setter in this class ends here; the response goes to ObserverStub, and nothing here
     * writes the result back into Data.PROFILE.
     */
    fun updateProfile(updateProfileInput: UpdateProfileInput) {
        val graphql = GraphqlMutation(R.string.update_profile, updateProfileInput)
        GraphqlSingleton.mutation(ObserverStub(this, graphql))
    }

    /**
     * Picks which single profile field receives the id; a RadioField with no branch leaves the
     * input empty, yet the mutation at the end is still sent.
     */
    fun setRadioField(info: RadioField, id: String) {
        val updateProfileInput = UpdateProfileInput()
        when (info) {
            RadioField.LANGUAGE -> updateProfileInput.language = id
            RadioField.RELATIONSHIP -> updateProfileInput.relationshipStatus = id
            RadioField.INTENT -> updateProfileInput.intent = id
            RadioField.KIDS_AT_HOME -> updateProfileInput.kidsAtHome = id
            RadioField.WANTS_KIDS -> updateProfileInput.wantsKids = id
            RadioField.ETHNICITIES -> updateProfileInput.ethnicity = id
            RadioField.EDUCATIONS -> updateProfileInput.education = id
            RadioField.RELIGIONS -> updateProfileInput.religion = id
            RadioField.POLITICAL_VIEWS -> updateProfileInput.politicalViews = id
            RadioField.BODY_TYPE -> updateProfileInput.bodyType = id
            RadioField.EYE_COLOR -> updateProfileInput.eyeColor = id
            RadioField.HAIR_COLOR -> updateProfileInput.hairColor = id
            RadioField.OCCUPATION -> updateProfileInput.occupation = id
            RadioField.INCOME -> updateProfileInput.income = id
            RadioField.SMOKING -> updateProfileInput.smokes = id
            RadioField.DRINKING -> updateProfileInput.drinks = id
            else -> {}
        }
        updateProfile(updateProfileInput)
    }

    /**
     * Same mapping as setRadioField but for the partner preferences: the list is set on the nested
     * partners body, which is attached to the input before the when so every branch reaches it.
     */
    fun setPartnerRadioField(info: RadioField, ids: MutableList<String>) {
        val updateProfileInput = UpdateProfileInput()
        val partners = UpdateProfileInput.UserPartnersBody()
        updateProfileInput.partners = partners
        when (info) {
            RadioField.LANGUAGE -> partners.language = ids
            RadioField.INTENT -> partners.intent = ids
            RadioField.RELATIONSHIP -> partners.relationshipStatus = ids
            RadioField.KIDS_AT_HOME -> partners.kidsAtHome = ids
            RadioField.WANTS_KIDS -> partners.wantsKids = ids
            RadioField.ETHNICITIES -> partners.ethnicity = ids
            RadioField.EDUCATIONS -> partners.education = ids
            RadioField.RELIGIONS -> partners.religion = ids
            RadioField.POLITICAL_VIEWS -> partners.politicalViews = ids
            RadioField.BODY_TYPE -> partners.bodyType = ids
            RadioField.EYE_COLOR -> partners.eyeColor = ids
            RadioField.HAIR_COLOR -> partners.hairColor = ids
            RadioField.OCCUPATION -> partners.occupation = ids
            RadioField.INCOME -> partners.income = ids
            RadioField.SMOKING -> partners.smokes = ids
            RadioField.DRINKING -> partners.drinks = ids
            else -> {}
        }
        updateProfile(updateProfileInput)
    }

    fun setHeight(heightId: String) {
        val updateProfileInput = UpdateProfileInput()
        updateProfileInput.height = heightId
        updateProfile(updateProfileInput)
    }

    /**
     * Partner height is sent as a from/to pair of ids inside the partners body, with no other
     * fields set.
     */
    fun setPartnerHeight(fromId: String, toId: String) {
        val updateProfileInput = UpdateProfileInput()
        val partners = UpdateProfileInput.UserPartnersBody()
        updateProfileInput.partners = partners
        partners.heightFrom = fromId
        partners.heightTo = toId
        updateProfile(updateProfileInput)
    }

    /**
     * The billing manager is given the fragment and a listener; the result is handled once in
     * onFinish.
     */
    fun purchaseProduct(inAppPurchase: InAppPurchase?) {
        mBillingManager.purchaseProduct(fragment, inAppPurchase, object : InAppBillingManager.OnFinishListener {
            override fun onFinish(purchase: Purchase?) {
                // A null purchase or one that failed parsing hides the progress and shows the
                // purchase error dialog; otherwise the fragment finishes the purchase with false
                // as its first argument.
                if (purchase == null || !purchase.isSuccessParsing) {
                    (fragment as FrMyProfile).hideProgress()
                    DialogShower.showErrorPurchasingDialog(fragment.fragmentManager)
                } else {
                    (fragment as FrMyProfile).finishPurchasing(false, purchase)
                }

            }
        })
    }

    /**
     * Sends only the city id; the rest of the input stays unset.
     */
    fun setCity(cityId: String) {
        val input = UpdateProfileInput()
        input.cityId = cityId
        updateProfile(input)
    }
}
