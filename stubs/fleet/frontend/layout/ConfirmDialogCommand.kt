// Host stand-in: dialog answers.
package fleet.frontend.layout

enum class ConfirmDialogCommand { CLOSE, KEEP_OPEN }
