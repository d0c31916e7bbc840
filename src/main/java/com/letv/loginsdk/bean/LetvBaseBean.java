package com.letv.loginsdk.bean;

import java.io.Serializable;

/**
 * 所有接口实体的基类型
 */
public interface LetvBaseBean extends Serializable {
}
