/*
 * Draws the bottom navigation bar: one clickable column per tab in a fixed order of Home, Traffic,
 * Profile. Each column's icon and title are tinted themeMain for the selected tab and unselected
 * for the others. The caller owns the selection: it passes selectedScreen in and hears of each tap
 * through onSelectScreen before any navigation runs. BottomNavBarPreview wraps the shared preview
 * content in a dark OxxyTheme.
 */
package com.rentera.vpn.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme

/**
 * The three tabs, laid out like the bottom row of LoadingPlaceholder. A tap reports the tab through
 * onSelectScreen and opens its route on navController; a null controller (previews) only reports.
 */
@Composable
fun BottomNavBar(
    selectedScreen: UiBottomBarItem,
    onSelectScreen: (UiBottomBarItem) -> Unit,
    navController: NavHostController?,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top,
    ) {
        // The list fixes left-to-right order; a selectedScreen not in it leaves every tab in the
        // unselected colour.
        listOf(UiBottomBarItem.Home, UiBottomBarItem.Traffic, UiBottomBarItem.Profile).forEach { item ->
            val color = if (item == selectedScreen) OxxyTheme.colors.themeMain else OxxyTheme.colors.unselected
            // Padding follows clickable, so the 16 dp top and 18 dp bottom padding fall inside the
            // touch area.
            Box(
                modifier = Modifier
                    .clickable {
                        // The caller is told first, so its selection changes even when
                        // navController is null and nothing navigates.
                        onSelectScreen(item)
                        // Popping to the start destination keeps one entry per tab on the stack,
                        // and single-top stops a second tap from stacking the same tab again.
                        navController?.navigate(item.route) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            // With saveState above, returning to a tab brings back the state saved
                            // when it was popped instead of starting it fresh.
                            restoreState = true
                        }
                    }
                    .padding(top = 16.dp, bottom = 18.dp),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        painter = painterResource(item.icon),
                        contentDescription = null,
                        modifier = Modifier.size(Dimens.sp6),
                        tint = color,
                    )
                    Spacer(Modifier.height(10.dp))
                    Text(
                        text = stringResource(item.title),
                        color = color,
                        style = OxxyTheme.typography.tiny,
                    )
                }
            }
        }
    }
}

@Preview
@Composable
fun BottomNavBarPreview() {
    OxxyTheme(darkTheme = true, content = bottomNavBarPreviewContent)
}
