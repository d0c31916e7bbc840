package com.ralreren.app.bike.event;

/**
 * 绑定的车辆列表有变化（绑定了新车或最后一辆车已解绑），车辆页重新加载.
 */
public class BoundVehiclesChangedEvent {
}
