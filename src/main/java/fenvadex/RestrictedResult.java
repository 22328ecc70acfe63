/*
 * Holds the outcome of a restricted-area lookup: getRestrictedWithOutWeight sets the matched
 * Restricted entry, or null, and the enabled flag. ratio and code are not set there and only have
 * plain accessors.
 */
package fenvadex;

import com.velmebex.rate.bean.Restricted;

/**
 * 受限制商品
 */
public class RestrictedResult {
  /** 应用的限制配置 */
  public Restricted restricted;
  /** 是否匹配到限制配置 */
  public Boolean restrictedEnabled;
  public Integer ratio;
  public Integer code;

  public Restricted getRestricted() {
    return restricted;
  }

  public void setRestricted(Restricted restricted) {
    this.restricted = restricted;
  }

  public Boolean getRestrictedEnabled() {
    return restrictedEnabled;
  }

  public void setRestrictedEnabled(Boolean restrictedEnabled) {
    this.restrictedEnabled = restrictedEnabled;
  }

  public Integer getRatio() {
    return ratio;
  }

  public void setRatio(Integer ratio) {
    this.ratio = ratio;
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }


}
