// Stands in for the MSI runtime's API marker type.
package com.meituan.msi.api;

public interface IMsiApi {
}
