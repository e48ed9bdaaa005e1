/*
 * Builds the viewer's own profile screen from Data.PROFILE and the app config's social info meta.
 * onCreate reads them once, and onViewCreated fills each section in turn, inflating the
 * personal-information and perfect-match rows into their containers. Edits go through
 * PresenterFrMyProfile or through screens opened for a result; onActivityResult matches the
 * request code, updates myProfile where needed and redraws only the affected row or pager. New
 * photos are added to the profile as local edges and handed to UploadPhotosService, whose listener
 * rebuilds the grid. An Instagram import runs in UploadInstagramPhotosService, which this fragment
 * starts, binds, and unbinds in onDestroy.
 */
package com.alrobex.fragments.main.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.dating.justmen.R
import com.alrobex.activities.AcMain
import com.alrobex.adapters.main.AdInstagramPhotos
import com.alrobex.adapters.main.profile.pages.AdMyProfileGridPhotos
import com.alrobex.constants.Constants
import com.alrobex.constants.Constants.RadioField
import com.alrobex.constants.Data
import com.alrobex.fragments.FrInstagramAuthentication
import com.alrobex.fragments.FrPhotoBase
import com.alrobex.fragments.FrSearchCity
import com.alrobex.fragments.main.profile.pages.GalleryClickListener
import com.alrobex.fragments.main.profile.settings.FrSettings
import com.alrobex.fragments.main.profile.verification.FrVerificationFacebook
import com.alrobex.fragments.main.profile.verification.FrVerificationInstagram
import com.alrobex.fragments.main.profile.verification.FrVerificationPhoneNumber
import com.alrobex.fragments.main.profile.verification.FrVerificationPhoto
import com.alrobex.fragments.select.FrSelectInstagramPhotos
import com.alrobex.graphql.request.BuyMutation
import com.alrobex.models.City
import com.alrobex.models.Photo
import com.alrobex.models.PhotoPath
import com.alrobex.models.PhotosEdge
import com.alrobex.models.PhotosNode
import com.alrobex.models.Profile
import com.alrobex.models.Purchase
import com.alrobex.models.SocialInfo
import com.alrobex.models.SocialInfoMeta
import com.alrobex.models.SocialInfoType
import com.alrobex.presenters.for_fragments.main.profile.PresenterFrMyProfile
import com.alrobex.services.UploadInstagramPhotosService
import com.alrobex.services.UploadPhotosService
import com.alrobex.ui.views.Toolbar
import com.alrobex.ui.views.full_screen_progress.FullScreenProgressBlue

/**
 * The viewer's own profile: photo grid, premium offer, about rows, Instagram photos, verification,
 * personal information and the perfect-match preferences. The click listeners of its rows are the
 * classes beside it in this package.
 */
class FrMyProfile : FrPhotoBase(), GalleryClickListener {

    companion object {
        /**
         * These are the request codes of screens opened from here; codes 3, 4, 35 and 36 are
         * matched as literals in onActivityResult instead.
         */
        private const val REQUEST_CODE_SEARCH_CITY = 2
        private const val REQUEST_CODE_PHOTOS_SLIDER = 12
        private const val REQUEST_CODE_OWN_WORDS = 13
        private const val REQUEST_CODE_CATEGORIES = 14
        private const val REQUEST_CODE_SETTINGS = 15
        private const val REQUEST_CODE_ANSWERS = 20
        private const val REQUEST_CODE_INSTAGRAM_SLIDER = 37
        private const val REQUEST_CODE_INSTAGRAM_CONNECT = 38

        /**
         * This delimiter joins several partner choices into one row value, and
         * CheckboxFieldClickListener is given the same one.
         */
        private const val DELIMITER = ", "

        /**
         * This list sets the order of the rows in both the personal-information and the
         * perfect-match sections, pairing each field with its row label. A field with no choices
         * in a section's scope gets no row in that section.
         */
        private val FIELDS = listOf(
                RadioField.INTENT to R.string.social_info_intent,
                RadioField.RELATIONSHIP to R.string.social_info_relationship,
                RadioField.KIDS_AT_HOME to R.string.social_info_children,
                RadioField.WANTS_KIDS to R.string.social_info_want_kids,
                RadioField.BODY_TYPE to R.string.social_info_body_type,
                RadioField.EYE_COLOR to R.string.social_info_eye_color,
                RadioField.HAIR_COLOR to R.string.social_info_hair_color,
                RadioField.ETHNICITIES to R.string.social_info_ethnicity,
                RadioField.RELIGIONS to R.string.social_info_religion,
                RadioField.EDUCATIONS to R.string.social_info_education,
                RadioField.OCCUPATION to R.string.social_info_occupation,
                RadioField.INCOME to R.string.social_info_income,
                RadioField.POLITICAL_VIEWS to R.string.social_info_political_views,
                RadioField.SMOKING to R.string.social_info_smoking,
                RadioField.DRINKING to R.string.social_info_drinking,
                RadioField.LANGUAGE to R.string.social_info_language)

        /**
         * addPhotos opens the add-photos sheet as soon as the screen shows.
         */
        fun newInstance(addPhotos: Boolean): FrMyProfile {
            val fragment = FrMyProfile()
            val args = Bundle()
            args.putBoolean("add_photos", addPhotos)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * All four are set in onCreate, so they can be read from onViewCreated on but not before.
     */
    lateinit var presenter: PresenterFrMyProfile
    lateinit var myProfile: Profile
    lateinit var mSocialInfo: SocialInfo
    lateinit var mSocialInfoMeta: SocialInfoMeta

    /**
     * Choices of each own field and each partner field, keyed by RadioField.ordinal: id to caption
     * in the order the dialogs list them.
     */
    val mFieldItemsProfile = SparseArray<ArrayMap<String, String>>()
    /**
     * Both maps are filled again on each onViewCreated; put replaces an earlier entry with the
     * same ordinal.
     */
    val mFieldItemsPerfectMatch = SparseArray<ArrayMap<String, String>>()

    var mIsAnimationStarted = false
    var mUploadInstagramPhotosService: UploadInstagramPhotosService? = null

    private var fullScreenProgress: FullScreenProgressBlue? = null
    private var photosAdapter: AdMyProfileGridPhotos? = null
    private var instagramPhotosAdapter: AdInstagramPhotos? = null
    private val instagramServiceConnection = InstagramServiceConnection(this)
    /**
     * This holds the return value of bindService, so onDestroy unbinds only a bind that succeeded.
     */
    private var isInstagramServiceBound = false

    /**
     * The grid is rebuilt once every photo of the batch has its server copy; pages cannot show an
     * edge that is still only a local file.
     */
    private val uploadStatusListener = object : UploadPhotosService.UploadStatusListener() {
        override fun photoUploaded(fakePath: String?, photoModel: PhotosNode?, isMain: Boolean) {
            // The refresh is posted through the view's message queue and skipped when the view is
            // gone.
            view?.post { refreshPhotosIfUploaded() }
        }

        override fun photoDeletedByError() {
            view?.post { refreshPhotosIfUploaded() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PresenterFrMyProfile(this)
        myProfile = Data.PROFILE
        // mSocialInfo is read from myProfile only once, here.
        mSocialInfo = myProfile.socialInfo
        mSocialInfoMeta = Data.APP_CONFIG.socialInfoMeta
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return initView(inflater, R.layout.fr_my_profile)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fullScreenProgress = view.findViewById(R.id.full_screen_progress)

        initToolbar(view)
        initVipPanel(view)
        initAbout(view)
        initMyInstagramPhotos(view)
        initVerification(view)
        initPersonalInfo(view)
        initPerfectMatch(view)

        presenter.getAllPhotosIfNeed()

        // An upload begun before this view was created is given the listener again, so its end
        // still refreshes the grid.
        if (UploadPhotosService.isPhotosUploading()) {
            UploadPhotosService.setUploadPhotoListener(uploadStatusListener)
        }
        if (arguments!!.getBoolean("add_photos")) {
            // The flag is cleared in the arguments, which outlive the view, so a rebuilt view does
            // not open the sheet again. Posting makes the dialog open after onViewCreated has
            // returned.
            arguments!!.putBoolean("add_photos", false)
            view.post { showAddPhotosDialog() }
        }
    }

    override fun onDestroy() {
        presenter.unsubscribeAll()
        if (isInstagramServiceBound) {
            // The bind lasts until the fragment itself is destroyed, through any number of view
            // rebuilds.
            activity?.unbindService(instagramServiceConnection)
            isInstagramServiceBound = false
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The view is copied to a local once, so the null checks below hold for the smart casts.
        val view = view
        when (requestCode) {
            // photo taken with the camera
            3 -> if (resultCode == Activity.RESULT_OK) {
                uploadPhotos(arrayListOf(PhotoPath(mCurrentPhotoPathFromCamera)))
            }
            // photos picked on the device
            4 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // Photos picked on the device are not marked as Instagram photos.
                uploadPhotos(getSelectedPhotos(data, false))
            }
            // Instagram authentication before picking Instagram photos
            35 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val token = data.getStringExtra("instagram_access_token")
                if (token != null) {
                    presenter.saveInstagramAccessToken(token)
                    // The Instagram photo picker opens only once a token has been saved, with this
                    // fragment as the target for request 36.
                    openFragmentForResultWithTarget(FrSelectInstagramPhotos(), this, 36)
                }
            }
            // photos picked on Instagram
            36 -> if (resultCode == Activity.RESULT_OK && data != null) {
                uploadPhotos(getSelectedPhotos(data, true))
            }
            REQUEST_CODE_PHOTOS_SLIDER -> if (resultCode == Activity.RESULT_OK && data != null) {
                // The grid is rebuilt only when the slider says the photos changed; either way, it
                // turns to the page of the photo shown last.
                if (data.getBooleanExtra("photos_changed", false)) {
                    initPhotoViewPager()
                }
                val page = photosAdapter?.getPageByPhotoPosition(data.getIntExtra("photo_position", 0))
                if (view != null && page != null) {
                    view.findViewById<ViewPager>(R.id.my_profile_photos_view_pager).setCurrentItem(page, false)
                }
            }
            REQUEST_CODE_SEARCH_CITY -> if (resultCode == Activity.RESULT_OK && data != null) {
                val city = data.getParcelableExtra<City>("city")
                if (city != null) {
                    // The city is stored in the profile, sent to the presenter by id and shown at
                    // once. The keyboard is hidden on RESULT_OK even when no city came back.
                    myProfile.city = city
                    presenter.setCity(city.id)
                    if (view != null) {
                        setRowValue(view.findViewById(R.id.my_profile_city), city.name, true)
                    }
                }
                hideKeyboard()
            }
            REQUEST_CODE_OWN_WORDS -> if (resultCode == Activity.RESULT_OK && view != null) {
                setRowValue(view.findViewById(R.id.my_profile_own_words), myProfile.ownWords, true)
            }
            // This row is refreshed whatever the result code, because the interest count is read
            // from myProfile each time.
            REQUEST_CODE_CATEGORIES -> if (view != null) {
                setRowValue(view.findViewById(R.id.my_profile_interests), getInterestsText(), true)
            }
            // An applied search filter reaches the people list under this screen.
            REQUEST_CODE_SETTINGS -> if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, null)
                backToPeopleNearby()
            }
            // No result code is checked here, because the slider returns RESULT_CANCELED together
            // with the position.
            REQUEST_CODE_INSTAGRAM_SLIDER -> if (data != null && view != null) {
                val page = instagramPhotosAdapter?.getPageByPhotoIndex(data.getIntExtra("photo_position", 0))
                if (page != null) {
                    view.findViewById<ViewPager>(R.id.view_pager_my_profile_instagram).setCurrentItem(page, false)
                }
            }
            REQUEST_CODE_INSTAGRAM_CONNECT -> if (resultCode == Activity.RESULT_OK && data != null) {
                val token = data.getStringExtra("instagram_access_token")
                if (token != null) {
                    presenter.saveInstagramAccessToken(token)
                    // The token is saved first, then the import service starts; a result without a
                    // token does nothing.
                    startInstagramPhotosService()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun initToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.updateBadge()
        toolbar.addButton(R.string.toolbar_title_settings, Toolbar.OnTextClickListener {
            openFragmentForResult(FrSettings(), REQUEST_CODE_SETTINGS)
        })
    }

    fun showProgress() {
        // This does nothing before onViewCreated has found the progress view.
        fullScreenProgress?.show()
    }

    fun hideProgress() {
        fullScreenProgress?.hide()
    }

    // Photos

    /**
     * Builds the photo grid anew from the profile's photos.
     */
    fun initPhotoViewPager() {
        val view = view ?: return
        val viewPager = view.findViewById<ViewPager>(R.id.my_profile_photos_view_pager)
        // The page shown before is kept, clamped to the new last page: page 3 with a new page
        // count of 2 gives page 1.
        val currentItem = viewPager.currentItem
        photosAdapter = AdMyProfileGridPhotos(childFragmentManager)
        viewPager.adapter = photosAdapter
        viewPager.setCurrentItem(minOf(currentItem, photosAdapter!!.count - 1), false)
    }

    override fun onAddPhotoClicked() {
        showAddPhotosDialog()
    }

    override fun onPhotoClicked(photoPosition: Int) {
        // The slider is given the tapped photo's position, and its result turns the grid to that
        // photo's page.
        openFragmentForResult(FrMyProfilePhotosSlider.getInstance(photoPosition), REQUEST_CODE_PHOTOS_SLIDER)
    }

    private fun getSelectedPhotos(data: Intent, instagramPhotos: Boolean): ArrayList<PhotoPath> {
        val photoPaths = ArrayList<PhotoPath>()
        // A cancelled picker gives an empty list, which uploadPhotos ignores, and a missing photo
        // list counts as empty.
        if (!data.getBooleanExtra("select_photos_cancel", false)) {
            for (photo in data.getParcelableArrayListExtra<Photo>("selected_photos") ?: ArrayList<Photo>()) {
                val photoPath = PhotoPath(photo.path)
                photoPath.setInstagramPhoto(instagramPhotos)
                photoPaths.add(photoPath)
            }
        }
        return photoPaths
    }

    /**
     * Adds a local edge per photo to the profile (the upload service swaps in the server copy) and
     * starts the upload; the first photo of a profile without photos becomes the main one.
     */
    private fun uploadPhotos(photoPaths: ArrayList<PhotoPath>) {
        if (photoPaths.isEmpty()) {
            return
        }
        val photos = myProfile.photos
        for (photoPath in photoPaths) {
            // This is checked for each photo while the edges grow, so only the first photo of a
            // batch can become main, and only when the profile had no photos. A batch of 3 on an
            // empty profile gives main, plain, plain.
            if (photos.edges.isEmpty()) {
                photoPath.setMain()
            }
            val photosNode = PhotosNode()
            photosNode.setMain(photoPath.isMain)
            val photosEdge = PhotosEdge()
            photosEdge.node = photosNode
            // mLocalPath is all the grid has of this photo until its server copy arrives.
            photosEdge.mLocalPath = photoPath.path
            photos.edges.add(photosEdge)
        }
        // totalCount grows by the whole batch at once, before any upload has finished.
        photos.totalCount = photos.totalCount + photoPaths.size

        UploadPhotosService.setUploadPhotoListener(uploadStatusListener)
        (activity as? AcMain)?.navigation?.subscribeToPhotosUploading()
        val intent = Intent(activity, UploadPhotosService::class.java)
        intent.putExtra("images_url", photoPaths)
        // An attached activity is needed here. The whole batch goes to the service in one intent,
        // under images_url.
        activity!!.startService(intent)
    }

    private fun refreshPhotosIfUploaded() {
        // An edge whose node is null counts as not uploaded, while an empty edge list passes
        // because all() of nothing is true. With 3 edges and one still local, nothing is rebuilt.
        if (myProfile.photos.edges.all { it.node?.photoBig != null }) {
            initPhotoViewPager()
        }
    }

    // Premium

    private fun initVipPanel(view: View) {
        // For VIP viewers, and for configs without a DEFAULT subscription whose durationValue is
        // 6, the panel is left as the layout has it.
        if (Data.PROFILE.getIsVip()) {
            return
        }
        val inAppPurchase6Months = Data.APP_CONFIG.getInAppPurchasesByTypes(presenter,
                Constants.PurchaseItemTypeEnum.DEFAULT, Constants.PurchaseTypeEnum.SUBSCRIPTION)
                .firstOrNull { it.durationValue == 6 } ?: return

        view.findViewById<View>(R.id.my_profile_vip_panel).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.my_profile_vip_title).text =
                getString(R.string.my_profile_vip_title, inAppPurchase6Months.viewPriceTextWithCurrency)
        val button = view.findViewById<Button>(R.id.my_profile_vip_button)
        // The offer and the button are handed to VipClickListener, which handles the tap.
        button.setOnClickListener(VipClickListener(this, inAppPurchase6Months, button))
    }

    fun hideBoostVipPanel(view: View) {
        view.findViewById<View>(R.id.my_profile_vip_panel).visibility = View.GONE
    }

    /**
     * wasPurchasedEarlier is true when a purchase the store already holds is restored.
     */
    fun finishPurchasing(wasPurchasedEarlier: Boolean, purchase: Purchase) {
        // The BuyMutation carries the buy_vip string id and the purchase, and the observer is
        // given the restore flag.
        presenter.buyVip(FinishPurchasingObserver(this, purchase, wasPurchasedEarlier, presenter,
                BuyMutation(R.string.buy_vip, purchase)))
    }

    // About

    private fun initAbout(view: View) {
        view.findViewById<TextView>(R.id.my_profile_name).text =
                getString(R.string.my_profile_name_age, myProfile.firstName, myProfile.fullYears.toString())

        // City, own words and interests hide their value line while it is empty, because initRow
        // passes hideEmpty; the answers row never shows a value.
        val city = initRow(view, R.id.my_profile_city, R.string.social_info_city, myProfile.city?.name)
        city.setOnClickListener { openFragmentForResult(FrSearchCity(), REQUEST_CODE_SEARCH_CITY) }

        val ownWords = initRow(view, R.id.my_profile_own_words, R.string.toolbar_title_my_own_words, myProfile.ownWords)
        ownWords.setOnClickListener { openFragmentForResult(FrMyOwnWords(), REQUEST_CODE_OWN_WORDS) }

        val interests = initRow(view, R.id.my_profile_interests, R.string.toolbar_title_interests, getInterestsText())
        interests.setOnClickListener { openFragmentForResult(FrCategories(), REQUEST_CODE_CATEGORIES) }

        val answers = initRow(view, R.id.my_profile_answers, R.string.toolbar_title_my_answers, null)
        answers.setOnClickListener { openFragmentForResult(FrMyAnswers(), REQUEST_CODE_ANSWERS) }
    }

    private fun getInterestsText(): String {
        // A null interest list counts as 0.
        return getString(R.string.my_profile_interests_count, myProfile.interests?.size ?: 0)
    }

    // Instagram

    /**
     * Shows the viewer's Instagram photos, or the connect button while there are none and no
     * import is running.
     */
    fun initMyInstagramPhotos(view: View) {
        val container = view.findViewById<View>(R.id.my_profile_instagram_container)
        // When the presenter reports Instagram unavailable, the whole section is hidden and none
        // of its listeners are set.
        if (!presenter.isInstagramAvailable()) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE

        val viewPager = view.findViewById<ViewPager>(R.id.view_pager_my_profile_instagram)
        val connect = view.findViewById<View>(R.id.my_profile_instagram_connect)
        val disconnect = view.findViewById<View>(R.id.my_profile_instagram_disconnect)
        val photosUrls = myProfile.instagramPhotos
        if (photosUrls != null && photosUrls.isNotEmpty()) {
            instagramPhotosAdapter = AdInstagramPhotos(childFragmentManager, photosUrls)
            viewPager.adapter = instagramPhotosAdapter
            viewPager.visibility = View.VISIBLE
            connect.visibility = View.GONE
            disconnect.visibility = View.VISIBLE
            disconnect.setOnClickListener {
                // After removal, the section is drawn again from myProfile.instagramPhotos.
                presenter.removeInstagramPhotos()
                initMyInstagramPhotos(view)
            }
        } else {
            viewPager.visibility = View.GONE
            disconnect.visibility = View.GONE
            // While an import is running the connect button stays hidden, so a second import
            // cannot be started from here.
            connect.visibility = if (UploadInstagramPhotosService.isServiceRunning) View.GONE else View.VISIBLE
            connect.setOnClickListener {
                openFragmentForResult(FrInstagramAuthentication(), REQUEST_CODE_INSTAGRAM_CONNECT)
            }
        }
    }

    /**
     * The service imports the photos; the bound connection hears when it is done and redraws them.
     */
    private fun startInstagramPhotosService() {
        val activity = activity ?: return
        showProgress()
        val intent = Intent(activity, UploadInstagramPhotosService::class.java)
        intent.putExtra("instagram_analytics_reason", Constants.InstagramConnectPropertyValue.PROFILE.value)
        // The service is both started and bound: a started service keeps running after an unbind,
        // and the bind gives the connection that hears when the import is done.
        activity.startService(intent)
        isInstagramServiceBound = activity.bindService(intent, instagramServiceConnection, Context.BIND_AUTO_CREATE)
    }

    // Verification

    private fun initVerification(view: View) {
        // The presenter decides whether the section shows at all; its four rows open their screens
        // without asking for a result.
        if (!presenter.isShowVerification()) {
            return
        }
        view.findViewById<View>(R.id.my_profile_verification_container).visibility = View.VISIBLE
        initRow(view, R.id.my_profile_verification_photo, R.string.toolbar_title_verification_photo, null)
                .setOnClickListener { openFragment(FrVerificationPhoto()) }
        initRow(view, R.id.my_profile_verification_phone_number, R.string.toolbar_title_verification_phone_number, null)
                .setOnClickListener { openFragment(FrVerificationPhoneNumber()) }
        initRow(view, R.id.my_profile_verification_facebook, R.string.toolbar_title_verification_facebook, null)
                .setOnClickListener { openFragment(FrVerificationFacebook()) }
        initRow(view, R.id.my_profile_verification_instagram, R.string.toolbar_title_verification_instagram, null)
                .setOnClickListener { openFragment(FrVerificationInstagram()) }
    }

    // Personal information and perfect match

    private fun initPersonalInfo(view: View) {
        val container = view.findViewById<ViewGroup>(R.id.my_profile_personal_info_container)

        // Height shows the value of the first type matching the stored id, or an empty but visible
        // value line when none matches.
        val height = addRow(container, R.string.social_info_height,
                mSocialInfoMeta.getFirstSocialInfoTypeById(mSocialInfoMeta.height, mSocialInfo.height)?.value)
        height.setOnClickListener(HeightPickerClickListener(this, height.findViewById(R.id.my_profile_value)))

        for ((radioField, labelId) in FIELDS) {
            // The field is skipped when the config offers no profile-scope choices for it.
            val fieldTypes = getFieldTypes(radioField, Constants.SocialInfoTypeScopeValue.PROFILE) ?: continue
            mFieldItemsProfile.put(radioField.ordinal, toFieldItems(fieldTypes))
            val row = addRow(container, labelId, mSocialInfoMeta.getValueById(fieldTypes, mSocialInfo.getField(radioField)))
            row.setOnClickListener(RadioFieldClickListener(this, fieldTypes, radioField, labelId, row))
        }
    }

    private fun initPerfectMatch(view: View) {
        val container = view.findViewById<ViewGroup>(R.id.my_profile_perfect_match_container)
        val partner = myProfile.partner

        val ageFrom = myProfile.seekingAgeFrom
        val ageTo = myProfile.seekingAgeTo
        val lookingAge = addRow(container, R.string.my_profile_personal_info_looking_age,
                if (ageFrom != null && ageTo != null) getString(R.string.my_profile_personal_info_range, ageFrom.toString(), ageTo.toString()) else null)
        lookingAge.setOnClickListener(LookingAgeClickListener(this, lookingAge.findViewById(R.id.my_profile_value)))

        var heightRange: String? = null
        val partnerHeight = partner.height
        // A partner height shows as a range only when it has exactly two ids and both are known to
        // the meta; otherwise the row's value is hidden.
        if (partnerHeight != null && partnerHeight.size == 2) {
            val from = mSocialInfoMeta.getFirstSocialInfoTypeById(mSocialInfoMeta.height, partnerHeight[0])
            val to = mSocialInfoMeta.getFirstSocialInfoTypeById(mSocialInfoMeta.height, partnerHeight[1])
            if (from != null && to != null) {
                heightRange = getString(R.string.my_profile_personal_info_range, from.value, to.value)
            }
        }
        val height = addRow(container, R.string.social_info_height, heightRange, true)
        height.setOnClickListener(HeightRangeClickListener(this, height.findViewById(R.id.my_profile_value)))

        for ((radioField, labelId) in FIELDS) {
            val fieldTypes = getFieldTypes(radioField, Constants.SocialInfoTypeScopeValue.MY_PERFECT_MATCH) ?: continue
            mFieldItemsPerfectMatch.put(radioField.ordinal, toFieldItems(fieldTypes))
            val ids = partner.getField(radioField)
            // An empty or null id list hides the value; otherwise the captions are joined with
            // DELIMITER.
            val row = addRow(container, labelId,
                    if (ids != null && ids.isNotEmpty()) mSocialInfoMeta.getValuesByIds(fieldTypes, ids, DELIMITER) else null, true)
            row.setOnClickListener(CheckboxFieldClickListener(this, radioField, labelId,
                    row.findViewById(R.id.my_profile_value), fieldTypes, DELIMITER))
        }
    }

    /**
     * The field's choices for one scope; null when the app config offers none.
     */
    private fun getFieldTypes(radioField: RadioField, scope: Constants.SocialInfoTypeScopeValue): List<SocialInfoType>? {
        val allTypes = mSocialInfoMeta.getField(radioField) ?: return null
        val fieldTypes = mSocialInfoMeta.getSocialInfoTypesByType(allTypes, scope)
        // An empty list becomes null, so callers skip the field with ?: continue.
        return if (fieldTypes.isEmpty()) null else fieldTypes
    }

    private fun toFieldItems(fieldTypes: List<SocialInfoType>): ArrayMap<String, String> {
        val fieldItems = ArrayMap<String, String>(fieldTypes.size)
        for (fieldType in fieldTypes) {
            // If an id repeats, its last caption is kept.
            fieldItems[fieldType.id] = fieldType.value
        }
        return fieldItems
    }

    // Rows

    private fun addRow(container: ViewGroup, labelId: Int, value: String?, hideEmpty: Boolean = false): View {
        // The row is inflated against the container for its layout params but not attached, then
        // added at the end, so rows appear in FIELDS order.
        val row = layoutInflater.inflate(R.layout.item_my_profile_field, container, false)
        row.findViewById<TextView>(R.id.my_profile_title).setText(labelId)
        setRowValue(row, value, hideEmpty)
        container.addView(row)
        return row
    }

    private fun initRow(view: View, rowId: Int, labelId: Int, value: String?): View {
        val row = view.findViewById<View>(rowId)
        row.findViewById<TextView>(R.id.my_profile_title).setText(labelId)
        // Rows set up by initRow always hide an empty value.
        setRowValue(row, value, true)
        return row
    }

    /**
     * hideEmpty hides the value line while it is empty, for rows whose listeners show it again
     * (the partner fields) or that this screen fills itself.
     */
    private fun setRowValue(row: View, value: String?, hideEmpty: Boolean) {
        val valueView = row.findViewById<TextView>(R.id.my_profile_value)
        valueView.text = value
        // Without hideEmpty, the value line stays visible even when its text is null or empty.
        valueView.visibility = if (hideEmpty && value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
