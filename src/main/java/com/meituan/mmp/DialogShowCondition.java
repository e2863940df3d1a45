package com.meituan.mmp;

/**
 * The host's condition for the engine's dialogs, handed to the engine as its cat helper.
 */
class DialogShowCondition {
}
