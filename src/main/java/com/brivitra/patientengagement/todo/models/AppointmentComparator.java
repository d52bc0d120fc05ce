/*
 * Orders appointments by the natural ordering of their getDateTime values; a null value from the
 * first argument's getDateTime throws NullPointerException.
 */
package com.brivitra.patientengagement.todo.models;

import java.util.Comparator;

/** Implements the Comparator interface for the appointment compare */
class AppointmentComparator implements Comparator<Appointment>
{
    final Appointment appointment;

    AppointmentComparator (Appointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public int compare(Appointment appointment, Appointment appointment2)
    {
        return appointment.getDateTime().compareTo(appointment2.getDateTime());
    }
}
