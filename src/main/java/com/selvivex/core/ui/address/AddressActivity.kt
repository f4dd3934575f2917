/*
 * Collects a shipping address (name, phone, province/city/district and detail) and either saves it
 * and returns its id to the caller, or, when an order id arrives as an extra, saves it and then
 * applies for delivery of that order. initData picks the mode from the extras and starts loading
 * the region data in the background, which builds the picker; initView fetches a preset address
 * from the server to fill the form. saveAddress validates the form, posts it, and onSaveSuccess
 * either finishes with a result or chains requestDelivery. province, city and area are shared: the
 * preset load or the picker writes them, and both network calls read them.
 */
package com.selvivex.core.ui.address

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.view.OptionsPickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.dream.base.BaseActivity
import com.dream.base.http.HttpRequestHelper
import com.dream.base.http.SimpleRequestCallback
import com.dream.base.utils.ImageLoader
import com.dream.router.RouterUtil
import com.selvivex.core.R
import com.selvivex.core.entity.Void
import com.selvivex.core.entity.account.AddressEntity
import com.selvivex.core.entity.goods.PreAddressEntity
import com.selvivex.core.http.api.GoodsApi
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_address.*

/**
 * [AddressActivity]
 * @desc 收货地址管理页面
 * @desc 1、可以添加、编辑数据；2、可以申请发货
 */
@Route(path = "/core/address")
class AddressActivity : BaseActivity(R.layout.activity_address) {

    // A null or empty orderId selects address-only mode; otherwise the page applies for delivery
    // and shows the goods row built from picture, goodsName and goodsCount.
    private var orderId: String? = null
    private var picture: String? = null
    private var goodsName: String? = null
    private var goodsCount: String? = null

    //缓存状态
    private var cachedAddress: PreAddressEntity? = null

    // 省市区弹框
    private var optionsPickerView: OptionsPickerView<List<String>>? = null

    // 省市区数据
    private var provinceList: ArrayList<String>? = null // 省
    // Parallel to provinceList: cityList[p] holds the cities of province p, and areaList[p][c]
    // holds the districts of city c in province p.
    private var cityList: ArrayList<ArrayList<String>>? = null // 市
    private var areaList: ArrayList<ArrayList<ArrayList<String>>>? = null // 区

    // These are written by initDefaultData or by the picker callback, and are joined for display
    // in userAddressChoice.
    private var province: String? = null
    private var city: String? = null
    private var area: String? = null

    // Holds the id returned by the address save so that requestDelivery can send it with the
    // delivery application.
    private var addressId = ""

    override fun initData() {
        orderId = intent.getStringExtra(RouterUtil.ARG_1)
        picture = intent.getStringExtra(RouterUtil.ARG_2)
        goodsName = intent.getStringExtra(RouterUtil.ARG_3)
        goodsCount = intent.getStringExtra(RouterUtil.ARG_4)

        // TextUtils.isEmpty treats null and "" alike, so a missing ARG_1 extra also selects
        // address-only mode.
        if (TextUtils.isEmpty(orderId)) {
            showTitleButtons(R.string.common_back, R.string.home_user_options_my_address, View.OnClickListener { finish() })
            saveButton.text = resources.getString(R.string.ensure)
            saveButton.setOnClickListener { saveAddress() }
            goodsProfile.visibility = View.GONE
            userMarkContainer.visibility = View.GONE
        } else {
            showTitleButtons(R.string.common_back, R.string.apply_delivery, View.OnClickListener { finish() })
            saveButton.text = resources.getString(R.string.apply_delivery)
            saveButton.setOnClickListener { saveAddress() }
            goodsProfile.visibility = View.VISIBLE
            userMarkContainer.visibility = View.VISIBLE
            ImageLoader.load(picture).into(profileOrderPic)
            profileOrderName.text = goodsName
            profileOrderCost.text = goodsCount
        }
        /* 省市区选择 */
        areaChoice.setOnClickListener {
            KeyboardUtils.hideSoftInput(this)
            showChoiceDialog()
        }

        // The load runs on an IO thread, and optionsPickerView stays null until it succeeds, so a
        // tap on areaChoice before then only shows a toast.
        initSourceData()
    }

    override fun initView() {
        requestPreAddress()
    }

    //获取地址
    private fun requestPreAddress() {
        showLoadingCancelable(true)
        val helper = HttpRequestHelper<PreAddressEntity>(PreAddressEntity::class.java)
        helper.setCall(
                helper.getService(GoodsApi::class.java)
                        .preAddress()
        )
        helper.setCallBack(object : SimpleRequestCallback<PreAddressEntity>() {
            override fun onSuccess(data: PreAddressEntity?) {
                handlePreAddress(data as PreAddressEntity)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                dismissLoading()
            }

            // Dismisses the loading indicator before filling the form, so the fields become
            // editable as soon as the preset arrives.
            fun handlePreAddress(data: PreAddressEntity) {
                dismissLoading()
                initDefaultData(data)
            }
        })
        helper.execute()
    }

    //初始化数据
    private fun initDefaultData(data: PreAddressEntity) {
        // Kept so that saveAddress can send the preset's addressId; if no preset loaded, an empty
        // id is sent instead.
        cachedAddress = data
        userName.setText(data.username)
        userAddress.setText(data.address)
        userPhone.setText(data.phone)
        province = data.province
        city = data.city
        area = data.area
        userAddressChoice.text = province + city + area
    }

    private fun initSourceData() {
        //rx方式加载省市区数据
        Observable.create(object : ObservableOnSubscribe<Boolean> {
            @Throws(Exception::class)
            override fun subscribe(emitter: ObservableEmitter<Boolean>?) {
                // The lists are assigned on the IO thread before onNext, so they are already set
                // when the main-thread observer builds the picker; when loading fails, false is
                // emitted and no picker is created.
                if (AddressDataLoader.getInstance().loadAreaData(this@AddressActivity)) {
                    provinceList = AddressDataLoader.getInstance().getProvinces()
                    cityList = AddressDataLoader.getInstance().getCities()
                    areaList = AddressDataLoader.getInstance().getDistricts()
                    emitter?.onNext(true)
                } else {
                    emitter?.onNext(false)
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable?) {

            }

            override fun onNext(isLoaded: Boolean?) {
                // A null or false result leaves optionsPickerView null, which showChoiceDialog
                // reports with a toast.
                if (isLoaded != null && isLoaded) {
                    createChoiceDialog()
                }
            }

            override fun onError(e: Throwable?) {
                LogUtils.e(TAG, "e -> " + e?.message)
            }

            override fun onComplete() {

            }
        })
    }

    /**
     * 创建选择对话框
     */
    private fun createChoiceDialog() {
        // The callback receives the chosen province, city and district indices. For example,
        // options1=2, options2=0 and options3=1 pick provinceList[2], cityList[2][0] and
        // areaList[2][0][1]. Each list is only read when it has more than options1 entries.
        optionsPickerView = AddressDataLoader.showPicker(this, provinceList, cityList, areaList) { options1, options2, options3, v ->
            if (null != provinceList && provinceList!!.size > options1) {
                province = provinceList!![options1]
            }
            if (null != cityList && cityList!!.size > options1) {
                city = cityList!![options1][options2]
            }
            if (null != areaList && areaList!!.size > options1) {
                area = areaList!![options1][options2][options3]
            }
            userAddressChoice.text = province + city + area
        }
    }

    private fun showChoiceDialog() {
        if (null != optionsPickerView) {
            optionsPickerView!!.show()
        } else {
            ToastUtils.showShort("地址选择器初始化失败")
        }
    }

    /**
     * 保存地址
     */
    private fun saveAddress() {
        // The checks run in order, and the first one that fails shows a toast and returns before
        // any request is sent.
        val name = userName.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入收货人姓名")
            return
        }
        val phone = userPhone.text.toString().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入收货人联系方式")
            return
        }
        // The phone must be exactly 11 characters and start with "1". A 10-character value fails,
        // and so does an 11-character value starting with "2".
        if (!phone.startsWith("1") || phone.length != 11) {
            ToastUtils.showShort("请输入正确的联系方式")
            return
        }
        // Only province is checked here; city and area are taken to have been set along with it,
        // by the preset or the picker.
        if (TextUtils.isEmpty(province)) {
            ToastUtils.showShort("请选择收货地址")
            return
        }
        val address = userAddress.text.toString().trim()
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort("请输入详细地址")
            return
        }
        // When cachedAddress is null the id is "", and otherwise the preset's addressId is sent.
        val addressIds = if (cachedAddress == null) "" else cachedAddress!!.addressId
        showLoadingCancelable(true)
        val helper = HttpRequestHelper<AddressEntity>(AddressEntity::class.java)
        helper.setCall(
                helper.getService(GoodsApi::class.java)
                        .addAddress(name, phone, province!!, city!!, area!!, address, addressIds!!)
        )
        helper.setCallBack(object : SimpleRequestCallback<AddressEntity>() {
            override fun onSuccess(data: AddressEntity?) {
                handleAddressSaved(data as AddressEntity)
            }

            // A success that carries no body is handled like a save with an empty address id.
            override fun onSuccess() {
                onSaveSuccess("")
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                ToastUtils.showShort("" + errorMessage)
                dismissLoading()
            }

            fun handleAddressSaved(entity: AddressEntity) {
                onSaveSuccess(entity.addressId)
            }
        })
        helper.setRequestTimes(3)
        helper.execute()
    }

    // In address-only mode the new id goes back as ARG_1 with RESULT_OK. In delivery mode the
    // loading indicator stays up while requestDelivery runs.
    private fun onSaveSuccess(addressId: String) {
        this.addressId = addressId
        if (TextUtils.isEmpty(orderId)) {
            dismissLoading()
            val intent = Intent()
            intent.putExtra(RouterUtil.ARG_1, addressId)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            requestDelivery()
        }
    }

    // The form fields are read again at call time, and mark comes from userMark, which is only
    // visible in delivery mode.
    private fun requestDelivery() {
        //执行发货操作
        val helper = HttpRequestHelper<Void>(Void::class.java)
        val apiService = helper
                .getService(GoodsApi::class.java)
        val name = userName.text.toString().trim()
        val phone = userPhone.text.toString().trim()
        val detailAddress = userAddress.text.toString().trim()
        val mark = userMark.text.toString().trim()
        helper.setCall(apiService.applyDelivery(orderId!!, addressId, name, phone, province!!, city!!, area!!, detailAddress, mark))
        helper.setCallBack(object : SimpleRequestCallback<Void>() {
            override fun onSuccess(data: Void?) {
                handleDelivery(data as Void)
            }

            // Both success overloads show the same toast and close the page, whether or not the
            // response carries a body.
            override fun onSuccess() {
                //申请成功
                ToastUtils.showShort("申请成功")
                finish()
            }

            // On failure the page stays open with the form intact, so the user can press the
            // button again, which repeats both the address save and the delivery request.
            override fun onError(errorCode: Int, errorMessage: String) {
                ToastUtils.showShort("" + errorMessage)
                dismissLoading()
            }

            fun handleDelivery(data: Void) {
                //申请成功
                ToastUtils.showShort("申请成功")
                finish()
            }
        })
        helper.setRequestTimes(3)
        helper.execute()
    }

}
