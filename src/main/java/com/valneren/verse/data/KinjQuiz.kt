package com.valneren.verse.data

import android.os.Parcel
import android.os.Parcelable

/**
 * One quiz of the quiz pushes, as the quiz data files (assets flutter_assets/assets/kinj_quiz_*.json)
 * hold it: the question, its right answer, a wrong one, and the answers to choose from.
 */
class KinjQuiz(
    val quizTitle: String = "",
    val rightAnswer: String = "",
    val errorAnswer: String = "",
    val quizAnswer: List<String> = emptyList(),
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(quizTitle)
        dest.writeString(rightAnswer)
        dest.writeString(errorAnswer)
        dest.writeStringList(quizAnswer)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KinjQuiz> {
            override fun createFromParcel(parcel: Parcel) = KinjQuiz(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.createStringArrayList()!!
            )

            override fun newArray(size: Int): Array<KinjQuiz?> = arrayOfNulls(size)
        }
    }
}
