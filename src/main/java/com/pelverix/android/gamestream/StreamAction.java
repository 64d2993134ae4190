/*
 * Gson-mapped action with a type, optional text and a web view url, exposed through read-only
 * getters.
 */
package com.pelverix.android.gamestream;

import com.google.gson.annotations.SerializedName;

/**
 * Defines an action.
 */
public final class StreamAction {
  @SerializedName("type")
  private NPStreamActionType type;
  @SerializedName("text")
  private String text;
  @SerializedName("webViewUrl")
  private String webViewUrl;
  
  /**
   * The Stream Action type
   */
  public final NPStreamActionType getType() {
      return type;
  }
  /**
   * An optional string to accompany the type
   */
  public final String getText() {
      return text;
  }
  /**
   * The web views url as a string.
   */
  public final String getWebViewUrl() {
      return webViewUrl;
  }

  //
  //Overrides
  //

  @Override
  public final boolean equals(Object obj) {
      // Only text is compared, so actions with the same text but a different type or url are
      // equal, and hashCode follows the same rule.
      if (this == obj)
          return true;
      if (obj == null)
          return false;
      if (getClass() != obj.getClass())
          return false;
      StreamAction other = (StreamAction) obj;
      if (text == null) {
          if (other.text != null)
              return false;
      } else if (!text.equals(other.text))
          return false;
      return true;
  }

  @Override
  public final int hashCode() {
      final int prime = 31;
      int result = 1;
      // A null text hashes to 31, that is 31 * 1 + 0.
      result = prime * result + ((text == null) ? 0 : text.hashCode());
      return result;
  }

}
