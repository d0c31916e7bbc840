/*
 * Immutable identity of a playback SDK instance; the package-private constructor means only code
 * in the agnes package creates one.
 */
package com.letv.tracker2.agnes;

import com.letv.tracker.msg.bean.Version;

/**
 * 播放SDK的标识：所属应用的id、运行id与版本
 */
public final class PlaySDK {
  private final String appId;
  private final String runId;
  private final Version version;

  PlaySDK(final String appId, final String runId, final Version version) {
    this.appId = appId;
    this.runId = runId;
    this.version = version;
  }
}
