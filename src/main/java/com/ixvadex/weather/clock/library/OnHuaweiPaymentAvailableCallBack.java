package com.ixvadex.weather.clock.library;

/** Told when Huawei in-app purchases are available (Huawei builds only). */
public interface OnHuaweiPaymentAvailableCallBack {
}
