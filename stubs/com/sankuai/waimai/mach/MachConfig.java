// Stand-in for the Mach engine's render configuration (kept as given).
package com.sankuai.waimai.mach;

public class MachConfig {
}
