package com.tellatro.youtubedownloader;

/**
 * Part 2's trial and license tests, run through part 1's TrialDailogBox.
 */
class PartOneTrialTest extends TrialTest
{
}
